/*
 * Contract a group host uses for its sub pages: container id, title visibility and light flag,
 * plus a listener for docking and nav button updates.
 */
package com.sina.wbsupergroup.card.fragment

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson

interface GroupSubFragment {
    fun setGroupSubListener(immersiveListener: GroupSubListener)

    fun getContainId(): String

    fun showTitle(boolean: Boolean)

    fun titleLight(): Boolean

    /**
     * Implemented by the host; RecommendFragment calls dockTop(false) when it becomes visible and
     * calls updateCommonButtons on each list result.
     */
    interface GroupSubListener {
        fun dockTop(isDock: Boolean)
        fun updateCommonButtons(commonButtonJsons: MutableList<out CommonButtonJson>?)
    }
}
