package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.wbsupergroup.composer.model.TooltipModel
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.image.ImageLoader

/**
 * The composer's tip line above the tools: the server's icon and text; hidden without text.
 */
class TooltipElementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView = ImageView(context)
    private val contentView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = SizeUtils.dp2px(15f)
        setPadding(padding, SizeUtils.dp2px(6f), padding, SizeUtils.dp2px(6f))
        val iconSize = SizeUtils.dp2px(16f)
        addView(iconView, LayoutParams(iconSize, iconSize))
        contentView.setTextColor(Color.parseColor("#939393"))
        contentView.textSize = 13f
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.leftMargin = SizeUtils.dp2px(6f)
        addView(contentView, params)
    }

    fun updateView(model: TooltipModel?) {
        if (model == null || TextUtils.isEmpty(model.tipContent)) {
            visibility = GONE
            return
        }
        contentView.text = model.tipContent
        if (TextUtils.isEmpty(model.tipIcon)) {
            iconView.visibility = GONE
        } else {
            iconView.visibility = VISIBLE
            ImageLoader.with(context).url(model.tipIcon).into(iconView)
        }
        visibility = VISIBLE
    }
}
