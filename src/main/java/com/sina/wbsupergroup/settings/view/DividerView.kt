/*
 * Draws a divider line. The constructor adds one full-width child View that is 0.5dp tall.
 * update() then recolours it and resets its height from a DividerModel's style.
 */
package com.sina.wbsupergroup.settings.view

import android.content.Context
import android.view.View
import com.sina.wbsupergroup.settings.models.BaseSettingModel
import com.sina.wbsupergroup.settings.models.DividerModel
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.getParseColor

class DividerView : BaseSettingView {

    override fun update(model: BaseSettingModel) {
        if (model !is DividerModel) {
            return
        }
        val style = model.style
        // The literal "default_color" leaves the current background untouched. Any other string is
        // parsed with getParseColor.
        if (style.color != "default_color") {
            mDivider.setBackgroundColor(getParseColor(style.color))
        }
        val layoutParams = mDivider.layoutParams
        // style.height replaces the 0.5dp default and is applied in pixels as given.
        layoutParams.height = style.height
        mDivider.layoutParams = layoutParams
    }

    constructor(context: Context) : super(context) {
        val dividerLayoutParams = generateDefaultLayoutParams()
        dividerLayoutParams.height = getDp2px(0.5f)
        dividerLayoutParams.width = LayoutParams.MATCH_PARENT
        addView(mDivider, dividerLayoutParams)
    }

    /**
     * Kotlin runs property initialisers before a secondary constructor's body, so this view
     * already exists when the constructor calls addView.
     */
    private val mDivider: View = View(context)
}
