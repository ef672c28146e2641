/*
 * Shows one post tag as a rounded chip. The constructor inflates the icon-and-label layout, sets a
 * wrap-content size with a 10dp right margin and the background, and fills the corner radii.
 * drawChild clips each child with those radii, and update binds a MBlogTag and picks what a click
 * does.
 */
package com.sina.wbsupergroup.card.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.sina.wbsupergroup.card.event.TagClickEvent
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.sdk.models.MBlogTag
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.SchemeUtils

class MBlogTagView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.tag_item_layout, this)

        val lp = LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
        lp.rightMargin = 10.dp2px
        layoutParams = lp

        background = ResourcesCompat.getDrawable(resources, R.drawable.label_bg, null)

        // Path.addRoundRect reads eight values as x/y radius pairs for the four corners, so
        // setting all of them to 5dp rounds every corner equally. radii is already allocated here
        // because property initializers run before this constructor body.
        for (i in radii.indices) {
            radii[i] = 5.dp2px.toFloat()
        }
    }


    private var mPath = Path()
    private var mRectF = RectF()
    private val radii = FloatArray(8)


    /**
     * The clip spans the whole canvas, so children are cut only at the rounded corners.
     */
    override fun drawChild(canvas: Canvas, child: View?, drawingTime: Long): Boolean {
        mRectF.left = 0f
        mRectF.top = 0f
        mRectF.right = canvas.width.toFloat()
        mRectF.bottom = canvas.height.toFloat()
        // Start from an empty path so rounded rects from earlier draws don't pile up
        mPath.reset()
        mPath.addRoundRect(mRectF, radii, Path.Direction.CW)
        canvas.clipPath(mPath)
        return super.drawChild(canvas, child, drawingTime)
    }

    fun update(tag: MBlogTag) {
        // With no icon URL the left icon is not touched and keeps whatever it showed before.
        if (!tag.urlTypePic.isNullOrEmpty()) {
            ImageLoader.with(context)
                    .url(tag.urlTypePic)
                    .into(findViewById<ImageView>(R.id.left_icon))
        }
        findViewById<TextView>(R.id.label_text).text = tag.name
        // Type 5 posts a TagClickEvent with "slide_tab" and the tag's containerId on the bus
        // instead of opening a scheme; every other type opens tag.scheme.
        if (tag.type != 5) {
            setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    SchemeUtils.openSchemeWithContext(context, tag.scheme)
                }
            })
        } else {
            setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    BusProvider.getInstance().post(TagClickEvent("slide_tab", tag.containerId))
                }
            })
        }
    }
}
