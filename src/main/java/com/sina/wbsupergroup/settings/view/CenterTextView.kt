/*
 * Shows a settings row's text. update() copies a CenterTextModel's style onto the inflated
 * TextView: colour, pixel size, height and background. It also picks which text to show. A click
 * anywhere on the row passes the stored model to doAction.
 */
package com.sina.wbsupergroup.settings.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.sina.wbsupergroup.settings.R
import com.sina.wbsupergroup.settings.models.BaseSettingModel
import com.sina.wbsupergroup.settings.models.CenterTextModel

class CenterTextView : BaseSettingView, View.OnClickListener {
    constructor(context: Context) : super(context)

    private val mTvContent: TextView
    /**
     * Set only by update(). onClick asserts it non-null, so update() must be called with a
     * CenterTextModel before the row can be clicked.
     */
    private var mModel: CenterTextModel? = null

    override fun onClick(view:View) {
        doAction(mModel!!)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.ly_center_text_view, this)
        mTvContent = findViewById(R.id.tv_content)
        // LinkMovementMethod lets spans in the text respond to taps. setMovementMethod can make
        // the TextView focusable, so focus is turned off afterwards; this keeps the order of these
        // two calls significant.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance())
        mTvContent.setFocusable(false)
        setOnClickListener(this)
    }

    override fun update(model: BaseSettingModel) {
        // Models of any other type are ignored and leave the view showing its previous state.
        if (model is CenterTextModel) {
            mModel = model
            val style: CenterTextModel.CenterTextStyle = model.style
            mTvContent.setTextColor(style.textColor)
            // textSize is applied as raw pixels, not sp, so the model must already hold a scaled
            // value.
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize.toFloat())
            val params: LayoutParams = mTvContent.getLayoutParams() as LayoutParams
            params.height = style.textHeight
            mTvContent.setLayoutParams(params)
            val drawable: Drawable? = ResourcesCompat.getDrawable(getResources(), R.drawable.selector_setting, null)
            // Integer.MIN_VALUE acts as the "no colour" marker and falls back to the
            // selector_setting drawable. Any other value, for example 0xFFFFFFFF, becomes a solid
            // ColorDrawable.
            mTvContent.setBackground(if (style.bgColor != Integer.MIN_VALUE) ColorDrawable(style.bgColor) else drawable)
            // Styled contentCS takes priority over plain content. If both are null or empty, the
            // TextView is hidden rather than left blank.
            var content: CharSequence? = mModel!!.contentCS
            if (TextUtils.isEmpty(content)) {
                content = mModel!!.content
            }
            if (TextUtils.isEmpty(content)) {
                mTvContent.setVisibility(View.GONE)
            } else {
                mTvContent.setVisibility(View.VISIBLE)
                // The SPANNABLE buffer keeps spans intact, so link spans stay clickable through
                // the movement method set in init.
                mTvContent.setText(content, TextView.BufferType.SPANNABLE)
            }
        }
    }
}
