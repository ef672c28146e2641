/*
 * Shows an image for a settings row. update() sizes the inflated image view from an ImageModel and
 * loads either its pic URL through Glide or its drawable resource. dispatchTouchEvent counts taps
 * and calls doAction once a quick run of five is completed.
 */
package com.sina.wbsupergroup.settings.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.sina.wbsupergroup.settings.R
import com.sina.wbsupergroup.settings.models.BaseSettingModel
import com.sina.wbsupergroup.settings.models.ImageModel

class ImageSettingView : BaseSettingView, View.OnClickListener {
    private var singlePointDown = false
    /**
     * Counts downs since the last reset. It returns to 0 only on the up that follows the fifth
     * down, whether or not the time window was met.
     */
    private var singlePointCount = 0
    /**
     * startTime is stamped at the first down of a run; endTime is stamped at the fifth.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0

    constructor(context: Context) : super(context)

     override fun onClick(view:View) {
        doAction(mModel!!)
    }

    private val mIvContent: AppCompatImageView
    private var mModel: ImageModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.ly_image_setting, this)
        mIvContent = findViewById(R.id.iv_content)
        this.setOnClickListener(this);

    }


    // Five taps within eight seconds trigger the model's action; all touch events are consumed here.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                singlePointDown = true
                singlePointCount++
                if (singlePointCount == 1) {
                    startTime = System.currentTimeMillis()
                }
                if (singlePointCount == 5) {
                    endTime = System.currentTimeMillis()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (singlePointDown == true && singlePointCount == 5) {
                    // The window runs from the first down to the fifth down. For example, a fifth
                    // down at 7500 ms passes (7500 ≤ 8000) and runs the action. A fifth down at
                    // 9000 ms skips the action, but the count still resets.
                    if (endTime - startTime <= 1000 * 8)
                        doAction(mModel!!)
                    singlePointCount = 0
                }
            }
        }
        return true
    }

    override fun update(model: BaseSettingModel) {
        if (model is ImageModel) {
            mModel = model
            val style = model.style
            val layoutParams = mIvContent.layoutParams as LayoutParams
            layoutParams.height = style.imageHeight
            // imageWidth and imageHeight are applied as given, in pixels.
            layoutParams.width = style.imageWidth
            mIvContent.layoutParams = layoutParams
            mIvContent.scaleType = style.scaleType
            // A non-empty pic URL takes priority. Otherwise drawableId is shown, so the model
            // should carry a usable resource in that case.
            if (!TextUtils.isEmpty(mModel!!.pic)) {
                Glide.with(context).load(mModel!!.pic).into(mIvContent)
            } else {
                mIvContent.setImageResource(mModel!!.drawableId)
            }
        }
    }
}
