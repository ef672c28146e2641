/*
 * Base class for every button style. Subclasses implement setStyle from IButtonStyle for a
 * CommonButtonView and share these helpers for layout params, text, icon loading and colors. Most
 * helpers accept a null view and then do nothing or return a fallback.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton.style

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt

import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButtonView
import com.sina.weibo.wcfc.utils.setVisibleOrGone
import com.sina.weibo.wcff.image.ImageLoader

abstract class CommonButtonStyle : IButtonStyle<CommonButtonView> {
    /**
     * With no view, this returns new wrap-content params. If the view already holds RelativeLayout
     * params, that same object is returned, so edits to it apply to the view directly. Otherwise a
     * copy is built from the view's current params.
     */
    fun getLayoutParams(view: View?): RelativeLayout.LayoutParams {
        return if (view == null) {
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                    .WRAP_CONTENT)
        } else if (view.layoutParams is RelativeLayout.LayoutParams) {
            view.layoutParams as RelativeLayout.LayoutParams
        } else {
            RelativeLayout.LayoutParams(view.layoutParams)
        }
    }

    open fun setText(view: TextView?, text: String?) {
        view?.text = text ?: ""
    }

    open fun setText(view: TextView?, textId: Int) {
        view?.setText(textId)
    }

    /**
     * A null or empty URL hides the icon. Any other URL shows the icon and has ImageLoader load
     * it, using the view's context.
     */
    open fun showButtonIcon(iconView: ImageView?, iconUrl: String?,) {
        if (iconUrl.isNullOrEmpty()) {
            iconView?.setVisibleOrGone(false)
        } else {
            iconView?.apply {
                setVisibleOrGone(true)
                ImageLoader.with(context)
                    .url(iconUrl)
                    .into(this)
            }
        }
    }

    /**
     * Returns 0 when there is no view, otherwise the color unchanged. Subclasses wrap their
     * palette colors in this call.
     */
    fun getColor(view: View?, @ColorInt color: Int): Int {
        return if (view == null) {
            0
        } else {
            color
        }
    }

    open fun setTextColor(view: TextView?, @ColorInt color: Int) {
        view?.setTextColor(color)
    }

    open fun setTextSize(view: TextView?, textSize: Int) {
        view?.textSize = textSize.toFloat()
    }
}
