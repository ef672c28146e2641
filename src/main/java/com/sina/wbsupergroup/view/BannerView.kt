/*
 * Builds a horizontal banner row from its own inflated layout. The constructor sets orientation,
 * vertical centering, equal padding and a background color. Each setter then looks up its child
 * view by id on every call. Through these setters callers control the content text, plus the text,
 * visibility and click listener of a right button and a close button, in any order after
 * construction.
 */
package com.sina.wbsupergroup.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sina.wbsupergroup.foundation.R
import com.sina.weibo.wcfc.utils.getDp2px

class BannerView : LinearLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(
            context, attrs) {
        // Attaching to this view makes the layout's children direct children of the banner, so the
        // findViewById calls in the setters can reach them.
        LayoutInflater.from(context).inflate(R.layout.banner_view, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 7dp is converted to pixels once and applied to all four sides.
        val padding = getDp2px(7f)
        setPadding(padding, padding, padding, padding)
        // API 23 and above use the getColor overload that takes a theme, passed as null here;
        // older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBackgroundColor(
                    resources.getColor(R.color.banner_bg, null))
        } else {
            setBackgroundColor(
                    resources.getColor(R.color.banner_bg))
        }
    }

    fun setContent(text: String) {
        val tv = findViewById<TextView>(R.id.content)
        tv.text = text
    }

    fun setRightButtonText(text: String) {
        val tv = findViewById<TextView>(R.id.right_button)
        tv.text = text
    }

    fun showRightButton(show: Boolean) {
        val tv = findViewById<TextView>(R.id.right_button)
        // GONE rather than INVISIBLE, so the hidden button takes no room in the row.
        tv.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showCloseButton(show: Boolean) {
        val imageView = findViewById<ImageView>(R.id.close_button)
        imageView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setRightButtonClickListener(listener: OnClickListener) {
        val tv = findViewById<TextView>(R.id.right_button)
        tv.setOnClickListener(listener)
    }

    fun setCloseButtonClickListener(listener: OnClickListener) {
        val imageView = findViewById<ImageView>(R.id.close_button)
        imageView.setOnClickListener(listener)
    }
}
