/*
 * Shows a guide popup anchored bottom-left, holding a title and subtitle in a WeiboCommonPopView
 * set to point upward. onInit sets the fixed popup behaviour. setContent builds the bubble,
 * positions it with a caller-supplied right margin and bottom padding, and installs it.
 */
package com.sina.wbsupergroup.sdk.guide.custom

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout

import com.sina.wbsupergroup.foundation.R
import com.sina.wbsupergroup.sdk.guide.GuideType
import com.sina.wbsupergroup.sdk.guide.GuideViewBase
import com.sina.wbsupergroup.view.WeiboCommonPopView
import com.sina.weibo.wcfc.utils.getDp2px

class SquatCommentFollowGuideView(activity: Activity, guideType: GuideType) : GuideViewBase(activity, guideType) {

    @SuppressLint("RtlHardcoded")
    override fun onInit() {
        setAutoDismissDelay(3000)

        setAnimationStyle(R.style.new_user_guide_home)

        setMeasure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.LEFT or Gravity.BOTTOM)
        setPadding(getDp2px(-10), 0, 0, 0)
        // False means touches outside the window are not reported to the popup.
        mPopupWindow.isOutsideTouchable = false
    }

    fun setContent(title: String, subTitle: String, marginRight: Int, bottom: Int) {
        if (mAct == null) {
            return
        }
        val view = WeiboCommonPopView(mAct)
        view.setIsup(true)
        view.setTitle(title)
        view.setContent(subTitle)
        // Measuring with 0, 0 (unspecified specs) gives the bubble its natural size before it is
        // attached.
        view.measure(0, 0)
        view.setMarginRight(marginRight)
        setPadding(getDp2px(-10), 0, 0, bottom)
        setMoveTogether(true)
        setContentView(view)
    }

}
