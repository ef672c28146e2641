/*
 * Frame layout that shows a full-size, centre-cropped composer image while holding a CommonButton
 * that it never adds to its views. update configures that hidden button from JSON and
 * launchComposer fires its click, so update should run before launching.
 */
package com.sina.wbsupergroup.foundation.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.sina.wbsupergroup.foundation.R
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson

@SuppressLint("ViewConstructor")
class ComposerButton: FrameLayout {

    val image: ImageView
    private val button: CommonButton

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        button = CommonButton(context)
        image = ImageView(context)
        image.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.background = ResourcesCompat.getDrawable(resources, R.drawable.btn_composer, null)
        addView(image)
    }

    /**
     * Returns performClick's result; the click behaviour is whatever update last set.
     */
    fun launchComposer() = button.performClick()

    fun update(buttonJson: CommonButtonJson) {
        button.update(buttonJson)
    }

}
