/*
 * Turns setUserVisibleHint into onUserVisible and onUserInvisible hooks for subclasses. On
 * becoming visible it first applies the subclass's isLightBar choice to the immersive status bar,
 * then calls onUserVisible.
 */
package com.sina.wbsupergroup.card.fragment

import androidx.fragment.app.Fragment
import com.sina.weibo.wcfc.utils.ImmersiveManager

abstract class BaseFrameFragment : Fragment() {

    abstract fun isLightBar(): Boolean

    open override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            ImmersiveManager.getInstance().updateImmersiveStatus(this, isLightBar())
            onUserVisible()
        } else {
            onUserInvisible()
        }
    }

    open fun onUserVisible() {

    }

    open fun onUserInvisible() {
    }

}
