/*
 * Shows a guide popup pinned to the top-left of its anchor area, holding a WeiboCommonPopView with
 * a single title. onInit sets the popup's auto-dismiss delay, animation, wrap-content size and a
 * negative left padding. setContent then builds the bubble and installs it as the content view.
 */
package com.sina.wbsupergroup.sdk.guide.custom

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity

import com.sina.wbsupergroup.foundation.R
import com.sina.wbsupergroup.sdk.guide.GuideType
import com.sina.wbsupergroup.sdk.guide.GuideViewBase
import com.sina.wbsupergroup.view.WeiboCommonPopView
import com.sina.weibo.wcfc.utils.getDp2px

class CheckProtocolGuideView(activity: Activity, guideType: GuideType) : GuideViewBase(activity, guideType) {

    @SuppressLint("RtlHardcoded")
    protected override fun onInit() {
        setAutoDismissDelay(3000)
        setAnimationStyle(R.style.new_user_guide_home)
        // -2 is Android's WRAP_CONTENT, so the popup sizes itself to fit its bubble.
        setMeasure(-2, -2)
        setGravity(Gravity.LEFT or Gravity.TOP)
        setPadding(getDp2px(-50), 0, 0, 0)
        mPopupWindow.isOutsideTouchable = false
    }

    fun setContent(title: String) {
        if (mAct == null) {
            return
        }
        val view = WeiboCommonPopView(mAct)
        view.setTitle(title)
        view.measure(0, 0)
        view.setMarginLeft(53)
        setPadding(getDp2px(-50), 0, 0, 0)
        setMoveTogether(true)
        setContentView(view)
    }
}
