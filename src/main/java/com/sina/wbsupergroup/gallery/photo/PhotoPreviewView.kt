/*
 * Builds the photo preview screen on top of BasePhotoView, adding a check toggle and a "next"
 * label to the inflated layout. createView must run first, because it assigns the lateinit views
 * that onClick, showCheckBox and setViewStatus use. Tapping the check asks mPresenter to select
 * and redraws the toggle from the returned state. Tapping "next" finishes the activity, and any
 * other click goes to the base class. showOriginImage loads a local bitmap asynchronously, then
 * sets the zoom limits of mSIVOriginal by comparing the bitmap size with the cached screen size.
 */
package com.sina.wbsupergroup.gallery.photo

import android.graphics.Bitmap
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData
import com.sina.wbsupergroup.gallery.R
import com.sina.weibo.lightning.widget.scalimage.ImageSource
import com.sina.weibo.lightning.widget.scalimage.ImageViewState
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageConfig
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.image.config.CacheStrategy
import com.sina.weibo.wcff.image.config.PriorityMode
import com.sina.weibo.wcff.utils.DeviceInfo

/**
 * 图片预览界面view
 *
 */

internal class PhotoPreviewView constructor(context: WeiboContext) : BasePhotoView(context) {

    /**
     * Assigned in createView; touching it before then throws, since it is lateinit.
     */
    lateinit var mCheckIv: ImageView
    lateinit var mNextTv: TextView

    public override fun createView(container: ViewGroup?): View {
        val view = LayoutInflater.from(mContext.activity).inflate(R.layout.fragment_preview_photo, container, false)
        initRootView(view)

        // The views are looked up on mRoot after initRootView(view), and mRoot is what createView
        // returns.
        mCheckIv = mRoot.findViewById<ImageView>(R.id.pb_check)
        mNextTv = mRoot.findViewById<TextView>(R.id.next)
        mNextTv.setTextColor(ColorUtils.getMainColor())
        // Both views use this class as their listener, so onClick tells them apart by identity.
        mCheckIv.setOnClickListener(this)
        mNextTv.setOnClickListener(this)

        return mRoot
    }

    override fun onClick(view: View?) {
        if (view === mCheckIv) {
            // select() returns the new checked state, and that state drives the redraw directly.
            setViewStatus(mPresenter.select())
        } else if (view == mNextTv) {
            mContext.activity.finish()
        } else {
            super.onClick(view)
        }
    }

    override fun showCheckBox(show: Boolean, checked: Boolean, count: Int) {
        if (mCheckIv != null) {
            if (show) {
                mCheckIv.visibility = View.VISIBLE
                // A count of 0 shows the default text. Any other count fills the formatted string,
                // so count 3 puts 3 into the placeholder.
                mNextTv.text = if (count == 0) mContext.activity.resources.getString(R.string.photo_choice_pic_right_text_default) else
                    String.format(mContext.activity.resources.getString(R.string.photo_choice_pic_right_text), count)
                setViewStatus(checked)
            } else
                mCheckIv.visibility = View.GONE
        }
    }

    private fun setViewStatus(selected: Boolean) {
        mCheckIv.setBackgroundResource(if (selected) R.drawable.pic_check_selected else R.drawable.pic_check_selected_default)
        // Resource 0 clears the image, so an unselected toggle shows only its default background.
        mCheckIv.setImageResource(if (selected) R.drawable.choose_circle_checked else 0)
    }

    override fun showOriginImage(original: GalleryMediaData) {
        val url = original.url
        // Nothing is loaded unless checkUrlIsLocal accepts the url.
        if (checkUrlIsLocal(url)) {
            ImageLoader.with(mContext.activity)
                    .override(getWidthOrHeight(original.width), getWidthOrHeight(original.height))
                    .url(original.url)
                    .diskCacheStrategy(CacheStrategy.RESOURCE)
                    .priority(PriorityMode.IMMEDIATE)
                    .thumbnail(0.1f)//缩略图比例，0-1.0
                    .loadBitmapAsync(object : ImageConfig.BitmapListener {
                        override fun onStart(key: String) {

                        }

                        override fun onSuccess(key: String, resource: Bitmap) {
                            mSIVOriginal.visibility = View.VISIBLE
                            mFingerPanGroup.visibility = View.VISIBLE
                            // The viewer and pan group are made visible only once the bitmap has
                            // arrived.
                            showLoading(false)
                            val screenWidth = DeviceInfo.getCacheScreenWidth()
                            val screenHeight = DeviceInfo.getCacheScreenHeight()
                            val bitWidth = resource.width
                            val bitHeight = resource.height
                            // 长图模式，首先居中显示起始缩放点。这样无论bitmap的形状（矮胖、瘦高），都有一个平滑的过渡换缩放。
                            // 否则如果是宽图（一行字的图片），原来的方式是从底部看不见的开始的
                            // 缩放
                            mSIVOriginal.setScaleAndCenter(1.5f, PointF((bitWidth / 2).toFloat(), (bitHeight / 2).toFloat()))
                            mSIVOriginal.setMinScale(1.0f)

                            // For square or wide images, the double-tap zoom makes the image fill
                            // the screen height. With a 1920 px tall screen and a 1000x500 bitmap,
                            // adaptZoom is 1920/500 = 3.84, so the double-tap scale is 3.84 and
                            // the max scale is 4.84.
                            if (bitHeight <= bitWidth) {// 方图和宽图
                                mSIVOriginal.isLongPic = false
                                // 获得最大zoom图片: 竖直贯穿屏幕
                                val adaptZoom = 1.0f * screenHeight / bitHeight
                                mSIVOriginal.maxScale = 1.0f + adaptZoom
                                mSIVOriginal.doubleTapZoomScale = adaptZoom
                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource))
                            } else if (bitHeight > bitWidth && bitHeight > screenHeight && bitWidth >= screenWidth) {// 长图
                                mSIVOriginal.minimumScaleType = 1
                                // 设置为最小【能】全屏，也就是宽或高充满屏幕
                                mSIVOriginal.minScale = 0f
                                mSIVOriginal.maxScale = 2.0f

                                mSIVOriginal.doubleTapZoomScale = 1.0f

                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                            } else if (bitHeight < screenHeight && bitWidth < screenWidth) {// 太小的图
                                mSIVOriginal.isLongPic = false

                                // 图片高度需要缩放的比例
                                // 图片比较小，所以放大
                                val heightAdaptiveZoom = if (bitHeight > (screenHeight * 1) / 2) 0f else screenHeight * 1.0f / (bitHeight * 2)
                                // 设置适应高度
                                mSIVOriginal.minimumScaleType = 1
                                mSIVOriginal.minScale = heightAdaptiveZoom
                                mSIVOriginal.doubleTapZoomScale = heightAdaptiveZoom + 2.0f
                                mSIVOriginal.maxScale = heightAdaptiveZoom + 3.0f
                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource), ImageViewState(heightAdaptiveZoom, PointF(0f, 0f), 0))

                            } else {//资料还不全，先放着，后面的图都走这个分支进行加载
                                // 可以放大看
                                mSIVOriginal.isLongPic = false
                                mSIVOriginal.maxScale = 3.0f
                                mSIVOriginal.doubleTapZoomScale = 2.0f
                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource))
                            }
                            // Redraws the pan group after the viewer's scale and image have
                            // changed.
                            mFingerPanGroup.invalidate()
                        }

                        override fun onFail() {

                        }
                    })
        }
    }
}
