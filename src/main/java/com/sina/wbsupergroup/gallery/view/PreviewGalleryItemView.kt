/*
 * Shows a 100dp preview of a gallery item's original media, with a border view stacked on top of
 * the image. GIFs are loaded through Glide as animated drawables and everything else as a bitmap.
 * The selected state is only stored by updateSelected. It reaches the border's visibility on the
 * next update call, so callers must call updateSelected before update for the border to match.
 */
package com.sina.wbsupergroup.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData
import com.sina.wbsupergroup.gallery.R
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.utils.DeviceInfo
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class PreviewGalleryItemView : FrameLayout {

    private lateinit var mContext: WeiboContext
    private lateinit var mAlbumItem: GalleryItem

    private lateinit var previewIV: ImageView
    private lateinit var boardView: View

    private var hasSelected = false

    constructor(context: Context) : super(context) {
        // The cast throws ClassCastException unless the view is created with a WeiboContext; its
        // activity is what Glide requests are bound to.
        mContext = context as WeiboContext
        init()
    }

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        mContext = context as WeiboContext
        init()
    }

    private fun init() {
        previewIV = ImageView(context)
        // Both children get this same 100dp square, so the border covers exactly the area of the
        // image.
        val params = LinearLayout.LayoutParams(DeviceInfo.convertDpToPx(100), DeviceInfo.convertDpToPx(100))
        params.gravity = Gravity.CENTER
        previewIV.layoutParams = params
        addView(previewIV)

        // Added after previewIV, so the border draws above the image.
        boardView = View(context)
        boardView.setBackgroundResource(R.drawable.preview_item_bg)
        boardView.layoutParams = params
        addView(boardView)
    }

    fun update(albumItem: GalleryItem?) {
        // A null item leaves the previous image and border state untouched.
        if (albumItem == null) {
            return
        }

        mAlbumItem = albumItem
        previewIV.scaleType = ImageView.ScaleType.CENTER_CROP
        if (mAlbumItem.original.type == GalleryMediaData.WB_MEDIA_TYPE.GIF) {
            GlideApp.with(mContext.activity)
                .asGif()
                .load(mAlbumItem.original.url)
                .into(object : SimpleTarget<GifDrawable>() {
                    override fun onResourceReady(gifDrawable: GifDrawable, transition: Transition<in GifDrawable>?) {
                        previewIV.setImageDrawable(gifDrawable)
                        gifDrawable.start()
                    }
                })
        } else {
            GlideApp.with(mContext.activity)
                .asBitmap()
                .load(mAlbumItem.original.url)
                .into(previewIV)
        }

        // Uses whatever flag updateSelected last stored; GONE hides the border without leaving the
        // image's appearance changed.
        if (hasSelected) {
            boardView.visibility = View.VISIBLE
        } else {
            boardView.visibility = View.GONE
        }
    }

    /**
     * Only records the flag; the border does not change until update runs again.
     */
    fun updateSelected(selected: Boolean) {
        hasSelected = selected
    }
}
