/*
 * Shows one gallery item on a page as a still image, a long image or a GIF. It first shows a small
 * preview and then the original. Local files load through ImageLoader, and network URLs load
 * through ImageLoader or Glide with a ProgressUrl listener that drives a RoundProgressBar. The
 * presenter supplies the current fragment, the small and original media data and the save action,
 * and this view reports back through getSavePicItem, select, save, setOnTouch and setOnDragging.
 * createView must run before any show method, because every view field is lateinit and is assigned
 * only there. Spinner visibility and progress are sent as messages to LoadingHandler on the main
 * looper rather than set on the bar directly.
 */
package com.sina.wbsupergroup.gallery.photo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData
import com.sina.wbsupergroup.foundation.widget.BottomVerticalDialog
import com.sina.wbsupergroup.gallery.R
import com.sina.wbsupergroup.gallery.photo.core.PhotoContract
import com.sina.wbsupergroup.sdk.view.RoundProgressBar
import com.sina.weibo.lightning.widget.scalimage.FingerPanGroup
import com.sina.weibo.lightning.widget.scalimage.ImageSource
import com.sina.weibo.lightning.widget.scalimage.ImageViewState
import com.sina.weibo.lightning.widget.scalimage.SubsamplingScaleImageView
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageConfig
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.image.config.CacheStrategy
import com.sina.weibo.wcff.image.config.PriorityMode
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.image.glide.GlideRequest
import com.sina.weibo.wcff.image.glide.progress.ProgressListenerAdapter
import com.sina.weibo.wcff.image.glide.progress.ProgressUrl
import com.sina.weibo.wcff.utils.DeviceInfo
import java.io.File
import java.util.ArrayList
import java.util.Locale

/**
 * The view implements the click and long-click listeners itself. createView registers this same
 * instance on several child views, and onClick tells them apart by identity.
 */
class PhotoView(private val mContext: WeiboContext) : PhotoContract.View, View.OnClickListener, View.OnLongClickListener {
    /**
     * Bound to the main looper, so messages from showLoading and setLoadingProgress are handled on
     * the UI thread whichever thread sends them. The handler is created at construction, before
     * any view exists; it must not receive a message before createView has assigned mPBLoading.
     */
    internal val mLoadingHandler: LoadingHandler = LoadingHandler(Looper.getMainLooper())

    private lateinit var mSIVOriginal: SubsamplingScaleImageView
    private lateinit var mIvGif: ImageView
    private lateinit var mFingerPanGroup: FingerPanGroup

    private lateinit var mLyVideo: FrameLayout

    /**
     * Kept so that a caller asking for the video container before the layout is inflated still
     * receives it: createView delivers it once mLyVideo exists.
     */
    private var mLyVideoCallback: CallBack<FrameLayout>? = null

    private lateinit var mPBLoading: RoundProgressBar

    private lateinit var mCheckIv: ImageView

    private lateinit var mShowOrigin: TextView
    private lateinit var mRoot: View

    /**
     * Filled in init with the save label and then the view-original label. That order must match
     * positions 0 and 1 in the onItemClick handler in onLongClick.
     */
    private val mBottomDialogItems = ArrayList<BottomVerticalDialog.Item>()

    private var mPresenter: PhotoContract.Presenter? = null

    /**
     * Non-null only while a long-press menu is showing. The dismiss listener resets it, so the
     * next long press builds a fresh dialog.
     */
    private var mBottomVerticalDialog: BottomVerticalDialog? = null

    private fun checkUrlIsLocal(url: String): Boolean {
        return !url.lowercase(Locale.ENGLISH).startsWith("http")
    }

    // 1 marks an unknown dimension; Integer.MIN_VALUE asks for the original size
    private fun getWidthOrHeight(value: Int): Int {
        return if (value == 1) Integer.MIN_VALUE else value
    }

    /**
     * True when height is at least three times width, using integer division. For example, 100x299
     * gives 2 and is not long, while 100x300 gives 3 and is. A width of zero or less returns false
     * instead of dividing.
     */
    private fun isLongPic(w: Int, h: Int): Boolean {
        return if (w <= 0) {
            false
        } else h / w >= 3.0
    }

    /**
     * Fits a downloaded long image to the screen width and displays it from its file path. The
     * width comes from a bounds-only decode, so no pixels are loaded. Example: a 1080 screen and a
     * 540-wide image give scale 2.0, so max 5.0, double-tap 4.0 and min 1.5. A 2160-wide image
     * gives scale 0.5, max 3.5 and double-tap 2.5, and neither min-scale branch runs, so the
     * previous minimum stays.
     */
    private fun setAndScaleLongImage(file: File, data: GalleryMediaData?) {
        if (data == null) {
            return
        }
        val imageWidth = DeviceInfo.getCacheScreenWidth()
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        var width = options.outWidth
        // With inJustDecodeBounds, BitmapFactory leaves outWidth at -1 when it cannot read the
        // header. In that case the width from the media data is used instead.
        if (width <= 0) {
            width = data.width
        }
        val scale = imageWidth * 1.0f / width
        // Hides the spinner here because the local branch of showLongImage never calls
        // showLoading(true) or reports progress.
        showLoading(false)
        mSIVOriginal.setLongPic(true)
        mSIVOriginal.maxScale = scale + 3.0f
        mSIVOriginal.setDoubleTapZoomScale(scale + 2.0f)
        if (scale - 0.5f > 0.5f) {
            mSIVOriginal.setMinScale(scale - 0.5f)
        } else if (scale < 0.5f) {
            mSIVOriginal.setMinScale(scale)
        }
        mSIVOriginal.setMinimumScaleType(4)
        // The initial state opens at the fit-width scale with the top-left corner (0,0) as the
        // centre point, so the image starts from its top edge.
        mSIVOriginal.setImage(ImageSource.uri(file.absolutePath),
                ImageViewState(scale, PointF(0f, 0f), 0))
        mSIVOriginal.visibility = View.VISIBLE
        mFingerPanGroup.visibility = View.VISIBLE
    }

    /**
     * Downloads a long image as a File, not a Bitmap, so setAndScaleLongImage can hand the view a
     * path. Local URLs skip progress reporting and never call getSavePicItem. Remote URLs report
     * progress and tell the presenter whether the save item can be offered.
     */
    private fun showLongImage(originalPicInfo: GalleryMediaData, isSmall: Boolean) {
        val url = originalPicInfo.url
        if (checkUrlIsLocal(url)) {
            ImageLoader.with(mContext.activity).urlModel(originalPicInfo.url)
                    .priority(PriorityMode.IMMEDIATE)
                    .override(getWidthOrHeight(originalPicInfo.width), getWidthOrHeight(originalPicInfo.height))
                    .loadFileAsync(object : ImageConfig.DownloadListener {
                        override fun onStart(key: String) {

                        }

                        override fun onSuccess(key: String, resource: File) {
                            setAndScaleLongImage(resource, originalPicInfo)
                        }

                        override fun onFail(key: String) {

                        }
                    })
        } else {
            ImageLoader.with(mContext.activity)
                    .urlModel(ProgressUrl(originalPicInfo.url, object : ProgressListenerAdapter() {
                        override fun onProgress(key: String, bytesRead: Long, contentLength: Long, isEnd: Boolean) {
                            if (isEnd) {
                                showLoading(false)
                            } else {
                                // Percent is computed in Long arithmetic before toInt, so large
                                // files do not overflow. For example, 250000 of 1000000 bytes
                                // gives 25.
                                setLoadingProgress(((bytesRead * 100) / contentLength).toInt())
                            }
                        }

                        override fun onStart(key: String) {
                            showLoading(true)
                        }

                    }))
                    .diskCacheStrategy(CacheStrategy.RESOURCE)
                    .priority(PriorityMode.IMMEDIATE)
                    .override(getWidthOrHeight(originalPicInfo.width), getWidthOrHeight(originalPicInfo.height))
                    .loadFileAsync(object : ImageConfig.DownloadListener {
                        override fun onStart(key: String) {

                        }

                        // Both branches display the downloaded file. Only the original (isSmall
                        // false) hides the show-origin button.
                        override fun onSuccess(key: String, resource: File) {
                            if (!isSmall) {
                                setAndScaleLongImage(resource, originalPicInfo)
                                setShowOriginButton(false)
                            } else {
                                setAndScaleLongImage(resource, originalPicInfo)
                                // After a long preview is shown, this recurses once with the
                                // presenter's original and isSmall false, so the original replaces
                                // the preview without a user action.
                                val original = mPresenter!!.photoInit.original
                                showLongImage(original, false)
                            }
                            // Reports a successful download to the presenter, for both the preview
                            // and the original.
                            mPresenter!!.getSavePicItem(true)
                        }

                        override fun onFail(key: String) {
                            mPresenter!!.getSavePicItem(false)
                        }
                    })
        }
    }

    /**
     * Shows a normal (not long) still image. Local URLs load a Bitmap through ImageLoader with a
     * 0.1 thumbnail. Remote URLs load through Glide tied to the presenter's current fragment, with
     * progress reporting. Both paths choose zoom limits with the same four-case size comparison
     * against the cached screen size.
     */
    private fun showOriginImage(data: GalleryMediaData) {
        if (checkUrlIsLocal(data.url)) {
            ImageLoader.with(mContext.activity)
                    .override(getWidthOrHeight(data.width), getWidthOrHeight(data.height))
                    .url(data.url)
                    .diskCacheStrategy(CacheStrategy.RESOURCE)
                    .priority(PriorityMode.IMMEDIATE)
                    .thumbnail(0.1f)
                    .loadBitmapAsync(object : ImageConfig.BitmapListener {
                        override fun onStart(key: String) {

                        }

                        override fun onSuccess(key: String, resource: Bitmap) {
                            mSIVOriginal.visibility = View.VISIBLE
                            mFingerPanGroup.visibility = View.VISIBLE

                            showLoading(false)

                            val screenWidth = DeviceInfo.getCacheScreenWidth()
                            val screenHeight = DeviceInfo.getCacheScreenHeight()

                            val picWidth = resource.width
                            val picHeight = resource.height

                            // Centres at 1.5 on the picture's midpoint and resets the minimum
                            // scale to 1.0. The case chosen below may replace these values.
                            mSIVOriginal.setScaleAndCenter(1.5f, PointF(picWidth / 2.0f, picHeight / 2.0f))
                            mSIVOriginal.setMinScale(1.0f)
                            // Landscape or square: the double-tap zoom is the scale that fits the
                            // picture's height to the screen. Example: on a 1080x1920 screen, a
                            // 2000x1000 picture gives 1.92, with max 2.92.
                            if (picHeight <= picWidth) {
                                mSIVOriginal.setLongPic(false)
                                val float = screenHeight * 1.0f / picHeight
                                mSIVOriginal.maxScale = float + 1.0f
                                mSIVOriginal.setDoubleTapZoomScale(float)
                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource))
                            } else if (picHeight > picWidth && picHeight > screenHeight && picWidth >= screenWidth) {
                                if (isLongPic(picWidth, picHeight)) {
                                    mSIVOriginal.setLongPic(true)
                                    mSIVOriginal.setMinimumScaleType(4)
                                }
                                val scale = screenWidth * 1.0f / picWidth
                                mSIVOriginal.maxScale = 2.0f + scale
                                if (scale - 0.5f > 0.5f) {
                                    mSIVOriginal.setMinScale(scale)
                                } else if (scale < 0.5f) {
                                    mSIVOriginal.setMinScale(scale)
                                }
                                mSIVOriginal.setDoubleTapZoomScale(scale + 1.0f)
                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource),
                                        ImageViewState(scale, PointF(0f, 0f), 0))
                            } else if (picHeight < screenHeight && picWidth < screenWidth) {
                                mSIVOriginal.setLongPic(false)
                                val float = screenWidth * 1.0f / picWidth
                                mSIVOriginal.setMinimumScaleType(1)
                                mSIVOriginal.setMinScale(float)
                                mSIVOriginal.setDoubleTapZoomScale(float + 2.0f)
                                mSIVOriginal.maxScale = 3.0f + float
                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource),
                                        ImageViewState(float, PointF(0f, 0f), 0))
                            } else {
                                mSIVOriginal.setLongPic(false)
                                mSIVOriginal.maxScale = 3.0f
                                mSIVOriginal.setDoubleTapZoomScale(2.0f)
                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource))
                            }

                            mFingerPanGroup.invalidate()
                        }

                        override fun onFail() {

                        }
                    })
        } else {
            // The remote load runs only while the presenter has a current fragment that is added.
            // Otherwise nothing loads and no spinner appears.
            if (mPresenter!!.currentFragment != null) {
                val fragment = mPresenter!!.currentFragment
                if (fragment.isAdded) {
                    // Width and height both equal to 1 mark an unknown size. In that case no
                    // override is applied and Glide keeps its own target sizing.
                    val needOverride = !(data.width == 1 && data.height == 1)
                    val request: GlideRequest<Bitmap> = GlideApp.with(mPresenter!!.currentFragment)
                            .asBitmap()
                            .load(ProgressUrl(data.url, object : ProgressListenerAdapter() {
                                override fun needDownload(): Boolean {
                                    return true
                                }

                                override fun onProgress(key: String, bytesRead: Long, contentLength: Long, done: Boolean) {
                                    // Progress here is wrapped in a Runnable posted to
                                    // mLoadingHandler. On done, the spinner and the show-origin
                                    // button are hidden together.
                                    mLoadingHandler.post(object : Runnable {
                                        override fun run() {
                                            if (done) {
                                                showLoading(false)
                                                setShowOriginButton(false)
                                            } else {
                                                setLoadingProgress((bytesRead * 100 / contentLength).toInt())
                                            }
                                        }
                                    })

                                }

                                override fun onStart(key: String) {
                                    showLoading(true)
                                }

                            }))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

                    if (needOverride) {
                        request.override(data.width, data.height)
                    }

                    request
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    mPresenter!!.getSavePicItem(false)
                                }

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    mFingerPanGroup.visibility = View.VISIBLE
                                    showLoading(false)
                                    val screenWidth = DeviceInfo.getCacheScreenWidth()
                                    val screenHeight = DeviceInfo.getCacheScreenHeight()

                                    val picWidth = resource.width
                                    val picHeight = resource.height

                                    // Uses the same case selection as the local branch, but
                                    // without the initial setScaleAndCenter. After display it
                                    // hides the button and reports the image as savable.
                                    mSIVOriginal.setMinScale(1.0f)
                                    if (picHeight <= picWidth) {
                                        mSIVOriginal.setLongPic(false)
                                        val float = screenHeight * 1.0f / picHeight
                                        mSIVOriginal.maxScale = float + 1.0f
                                        mSIVOriginal.setDoubleTapZoomScale(float)
                                        mSIVOriginal.setImage(ImageSource.cachedBitmap(resource))
                                    } else if (picHeight > picWidth && picHeight > screenHeight && picWidth >= screenWidth) {
                                        if (isLongPic(picWidth, picHeight)) {
                                            mSIVOriginal.setLongPic(true)
                                            mSIVOriginal.setMinimumScaleType(4)
                                        }
                                        val scale = screenWidth * 1.0f / picWidth
                                        mSIVOriginal.maxScale = 2.0f + scale
                                        if (scale - 0.5f > 0.5f) {
                                            mSIVOriginal.setMinScale(scale)
                                        } else if (scale < 0.5f) {
                                            mSIVOriginal.setMinScale(scale)
                                        }
                                        mSIVOriginal.setDoubleTapZoomScale(scale + 1.0f)
                                        mSIVOriginal.setImage(ImageSource.cachedBitmap(resource),
                                                ImageViewState(scale, PointF(0f, 0f), 0))
                                    } else if (picHeight < screenHeight && picWidth < screenWidth) {
                                        mSIVOriginal.setLongPic(false)
                                        val float = screenWidth * 1.0f / picWidth
                                        mSIVOriginal.setMinimumScaleType(1)
                                        mSIVOriginal.setMinScale(float)
                                        mSIVOriginal.setDoubleTapZoomScale(float + 2.0f)
                                        mSIVOriginal.maxScale = 3.0f + float
                                        mSIVOriginal.setImage(ImageSource.cachedBitmap(resource),
                                                ImageViewState(float, PointF(0f, 0f), 0))
                                    } else {
                                        mSIVOriginal.setLongPic(false)
                                        mSIVOriginal.maxScale = 3.0f
                                        mSIVOriginal.setDoubleTapZoomScale(2.0f)
                                        mSIVOriginal.setImage(ImageSource.cachedBitmap(resource))
                                    }

                                    setShowOriginButton(false)
                                    mPresenter!!.getSavePicItem(true)

                                    mFingerPanGroup.invalidate()

                                    // Removing the long-click listener means the save and
                                    // view-original menu no longer opens once this original is
                                    // shown.
                                    mSIVOriginal.setOnLongClickListener(null)
                                }
                            })
                }
            }
        }
    }

    /**
     * Plays a GIF in mIvGif and hides the zoomable group. This runs only while the presenter's
     * current fragment is added, and the show-origin button is hidden before loading starts. Only
     * the remote branch reports the image as savable. Remote GIFs use DiskCacheStrategy.ALL, while
     * still images use RESOURCE.
     */
    private fun showOriginalGif(data: GalleryMediaData) {
        if (mPresenter!!.currentFragment != null) {
            val fragment = mPresenter!!.currentFragment
            if (fragment.isAdded) {
                setShowOriginButton(false)
                mIvGif.visibility = View.VISIBLE

                if (checkUrlIsLocal(data.url)) {
                    GlideApp.with(mPresenter!!.currentFragment)
                            .asGif()
                            .load(data.url)
                            .into(object : SimpleTarget<GifDrawable>() {
                                override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                                    mIvGif.setImageDrawable(resource)
                                    resource.start()

                                    // Hiding the pan group and showing mLyVideo leaves the GIF as
                                    // the visible content of the page.
                                    mFingerPanGroup.visibility = View.GONE
                                    mLyVideo.visibility = View.VISIBLE

                                    showLoading(false)
                                }
                            })
                } else {
                    GlideApp.with(mPresenter!!.currentFragment)
                            .asGif()
                            .load(ProgressUrl(data.url, object : ProgressListenerAdapter() {

                                override fun onStart(key: String) {
                                    showLoading(true)
                                }

                                override fun onProgress(key: String, bytesRead: Long, contentLength: Long, isEnd: Boolean) {
                                    if (isEnd) {
                                        showLoading(false)
                                    } else {
                                        setLoadingProgress(((bytesRead * 100) / contentLength).toInt())
                                    }
                                }
                            }))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(object : SimpleTarget<GifDrawable>() {
                                override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                                    mIvGif.setImageDrawable(resource)
                                    resource.start()

                                    mFingerPanGroup.visibility = View.GONE
                                    mLyVideo.visibility = View.VISIBLE

                                    showLoading(false)

                                    setShowOriginButton(false)
                                    mPresenter!!.getSavePicItem(true)
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                }
                            })
                }
            }
        }
    }

    /**
     * Loads the small GIF URL as a still Bitmap through ImageLoader to fill mIvGif. When
     * autoLoadOrigin is set, the presenter's original GIF is loaded afterwards whether this load
     * succeeded or failed, so a failed preview does not block the original.
     */
    private fun showSmallGifFirstFrame(data: GalleryMediaData, autoLoadOrigin: Boolean) {
        ImageLoader.with(mContext.activity)
                .url(data.url)
                .loadBitmapAsync(object : ImageConfig.BitmapListener {
                    override fun onStart(key: String) {

                    }

                    override fun onSuccess(key: String, resource: Bitmap) {
                        mIvGif.visibility = View.VISIBLE
                        mIvGif.setImageBitmap(resource)

                        if (autoLoadOrigin) {
                            val original = mPresenter!!.photoInit.original
                            showOriginalGif(original)
                        }
                    }

                    override fun onFail() {
                        if (autoLoadOrigin) {
                            showOriginalGif(mPresenter!!.photoInit.original)
                        }
                    }
                })
    }

    /**
     * Shows a small still preview. When the preview's height is at least three times its width, it
     * goes through showLongImage with isSmall true, which loads the original regardless of
     * autoLoadOrigin. Other previews load through Glide at their stated size.
     */
    private fun showSmallImage(small: GalleryMediaData, autoLoadOrigin: Boolean) {
        if (mPresenter!!.currentFragment != null) {
            val fragment = mPresenter!!.currentFragment
            if (fragment.isAdded) {
                val picWidth = small.width.toFloat()
                val picHeight = small.height.toFloat()
                if (picWidth > 0 && picHeight / picWidth >= 3.0f) {

                    showLongImage(small, true)
                } else {
                    GlideApp.with(mPresenter!!.currentFragment)
                            .asBitmap()
                            .load(small.url)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .override(small.width, small.height)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    val screenWidth = DeviceInfo.getCacheScreenWidth()
                                    val screenHeight = DeviceInfo.getCacheScreenHeight()
                                    val smallRate = small.height.toFloat() / small.width.toFloat()
                                    val screenRate = screenHeight.toFloat() / screenWidth.toFloat()
                                    // A preview whose aspect ratio is taller than the screen opens
                                    // fitted to width at the top. Example: a 400x1000 preview has
                                    // rate 2.5, and a 1080x1920 screen has rate 1.78, so the scale
                                    // is 2.7. Wider previews use the view's default state.
                                    if (smallRate > screenRate) {
                                        val scale = screenWidth.toFloat() / small.width.toFloat()

                                        mSIVOriginal.setImage(ImageSource.cachedBitmap(resource),
                                                ImageViewState(scale, PointF(0f, 0f), 0))
                                    } else {
                                        mSIVOriginal.setImage(ImageSource.cachedBitmap(resource))
                                    }

                                    if (autoLoadOrigin) {
                                        // Loads the original from the presenter's data, not from
                                        // the preview, once the preview is on screen.
                                        showOriginal(mPresenter!!.photoInit.original)
                                    }
                                }
                            })
                }
            }
        }
    }

    /**
     * Carries the percent in arg1. The handler makes the bar visible first if it is hidden, so
     * progress can arrive without a prior showLoading(true).
     */
    internal fun setLoadingProgress(progress: Int) {
        val message = Message.obtain(mLoadingHandler)
        message.what = MSG_LOADING_PROGRESS
        message.arg1 = progress
        message.sendToTarget()
    }

    /**
     * The background marks the selected state. The circle image is set only when selected, and
     * resource id 0 clears it otherwise.
     */
    private fun setViewStatus(isSelected: Boolean) {
        if (isSelected) {
            mCheckIv.setBackgroundResource(R.drawable.pic_check_selected)
        } else {
            mCheckIv.setBackgroundResource(R.drawable.pic_check_selected_default)
        }

        mCheckIv.setImageResource(
                if (isSelected) R.drawable.choose_circle_checked else 0
        )
    }

    /**
     * Inflates the page and assigns every lateinit view, so it must precede all show methods.
     * Default zoom limits are set before any image arrives: max 3, double-tap 2 over 200 ms and
     * min 0.5. Each image path later overrides these limits.
     */
    override fun createView(container: ViewGroup?): View {
        mRoot = LayoutInflater.from(mContext.activity).inflate(R.layout.fragment_photo, container, false)
        mSIVOriginal = mRoot.findViewById(R.id.siv_original)
        mSIVOriginal.maxScale = 3f
        mSIVOriginal.setDoubleTapZoomDuration(200)
        mSIVOriginal.setDoubleTapZoomScale(2.0f)
        mSIVOriginal.setMinimumScaleType(1)
        mSIVOriginal.setMinScale(0.5f)
        mIvGif = mRoot.findViewById(R.id.iv_gif) as ImageView
        mLyVideo = mRoot.findViewById(R.id.ly_video)
        mPBLoading = mRoot.findViewById(R.id.pb_loading)
        mCheckIv = mRoot.findViewById(R.id.pb_check)
        mShowOrigin = mRoot.findViewById(R.id.show_origin)
        // This one listener covers all six views. onClick treats the check box and the show-origin
        // button specially, and any other registered view closes the activity.
        mCheckIv.setOnClickListener(this)
        mLyVideo.setOnClickListener(this)
        mSIVOriginal.setOnClickListener(this)
        mIvGif.setOnClickListener(this)
        mRoot.setOnClickListener(this)
        mShowOrigin.setOnClickListener(this)
        // Delivers a container callback registered before inflation. Otherwise getVideoContainer
        // would have returned early without one.
        if (mLyVideoCallback != null) {
            mLyVideoCallback!!.onSuccess(mLyVideo)
        }
        mFingerPanGroup = mRoot.findViewById<View>(R.id.fingerGroup) as FingerPanGroup

        // Translates the pan gesture into presenter touch and drag flags, but only when the
        // presenter is a PhotoPresenter.
        mFingerPanGroup.setOnAlphaChangeListener(object : FingerPanGroup.onAlphaChangedListener {
            override fun onTranslationYChanged(transY: Float, drag: Boolean) {
                if (mPresenter == null || mPresenter !is PhotoPresenter) {
                    return
                }

                // Touch is off only while dragging with translation exactly 0. Not dragging, or
                // dragging with any offset, counts as touching.
                if (!drag) {
                    (mPresenter as PhotoPresenter).setOnTouch(true)
                } else if (transY == 0f) {
                    (mPresenter as PhotoPresenter).setOnTouch(false)
                } else {
                    (mPresenter as PhotoPresenter).setOnTouch(true)
                }

                // Dragging is reported only beyond 20 dp of vertical offset, so small movements
                // are not reported as dragging.
                if (Math.abs(transY) > getDp2px(20f)) {
                    (mPresenter as PhotoPresenter).setOnDragging(true)
                } else {
                    (mPresenter as PhotoPresenter).setOnDragging(false)
                }
            }

            override fun onAlphaChanged(alpha: Float) {

            }

            override fun onTranslationEnd(transY: Float) {

            }
        })

        mSIVOriginal.setOnLongClickListener(this)

        mSIVOriginal.setOnDoubleClickListener(object : SubsamplingScaleImageView.OnDoubleClickListener {
            override fun onDoubleClickListener(type: Int) {
                // Type 0 from the double-click callback clears the touch flag, and any other type
                // sets it.
                if (type == 0) {
                    (mPresenter as PhotoPresenter).setOnTouch(false)
                } else {
                    (mPresenter as PhotoPresenter).setOnTouch(true)
                }
            }
        })

        // All three content views start visible. The show methods then hide whichever ones the
        // item type does not use.
        mSIVOriginal.visibility = View.VISIBLE
        mFingerPanGroup.visibility = View.VISIBLE
        mIvGif.visibility = View.VISIBLE

        return mRoot
    }

    /**
     * Stores the callback and delivers mLyVideo right away if createView has already run.
     * Otherwise createView delivers it.
     */
    override fun getVideoContainer(callBack: CallBack<FrameLayout>) {
        mLyVideoCallback = callBack

        if (mLyVideoCallback == null || !this::mLyVideo.isInitialized) {
            return
        }

        mLyVideoCallback!!.onSuccess(mLyVideo)
    }

    /**
     * The check box stores the selection state returned by the presenter's select. The show-origin
     * button loads the original. Taps on the image, GIF, video area or root close the activity.
     */
    override fun onClick(v: View) {
        if (v === mCheckIv) {
            setViewStatus(mPresenter!!.select())
        } else if (v === mShowOrigin) {
            val original = mPresenter!!.photoInit.original
            showOriginal(original)
        } else {
            mContext.activity.finish()
        }
    }

    /**
     * Returns false on every path. Items from the composer get no menu. A second long press while
     * the menu is open does nothing, because the dialog field is still set.
     */
    override fun onLongClick(v: View): Boolean {
        if (mPresenter!!.fromComposer()) {
            return false
        }

        if (mBottomVerticalDialog == null) {
            mBottomVerticalDialog = BottomVerticalDialog.newBuilder(mContext.activity)
                    .addList(mBottomDialogItems, object : BottomVerticalDialog.OnDialogItemClickListener {
                        override fun onItemClick(position: Int) {
                            // Ignores item clicks after the activity has gone or started
                            // finishing.
                            if (mContext.activity == null || mContext.activity.isFinishing) {
                                return
                            }

                            mBottomVerticalDialog!!.dismiss()
                            when (position) {
                                // Position 0 saves through the presenter, and position 1 loads the
                                // presenter's original. Both match the order of
                                // mBottomDialogItems.
                                0 -> mPresenter!!.save()
                                1 -> showOriginal(mPresenter!!.photoInit.original)
                                else -> mBottomVerticalDialog!!.dismiss()
                            }
                        }
                    })
                    .show()

            // Clearing the field on dismiss allows the next long press to build a new dialog.
            mBottomVerticalDialog?.setOnDismissListener { mBottomVerticalDialog = null }
        }

        return false
    }

    override fun setShowOriginButton(boolean: Boolean) {
        if (boolean) {
            mShowOrigin.visibility = View.VISIBLE
        } else {
            mShowOrigin.visibility = View.GONE
        }
    }

    /**
     * Shows the check box with its current state, or hides it. showOrder is not read here.
     */
    override fun showCheckBox(`is`: Boolean, isChecked: Boolean, showOrder: Int) {
        if (`is`) {
            mCheckIv.visibility = View.VISIBLE
            setViewStatus(isChecked)
        } else {
            mCheckIv.visibility = View.GONE
        }
    }

    /**
     * Only queues a message. The spinner changes when LoadingHandler runs on the main thread,
     * after any messages already queued.
     */
    override fun showLoading(loadingVisible: Boolean) {
        val message = Message.obtain(mLoadingHandler)
        if (loadingVisible) {
            message.what = MSG_LOADING_SHOW
        } else {
            message.what = MSG_LOADING_HIDDEN
        }
        message.sendToTarget()
    }

    /**
     * Picks the loader for the original. GIF and video are hidden first. A null item only makes
     * the pan group visible. A GIF with a small preview goes through that preview, which then
     * loads the presenter's original rather than data. A height-to-width ratio of at least 3.0, in
     * float division (1000x3000 gives exactly 3.0), uses the long-image path. Everything else goes
     * through showOriginImage.
     */
    override fun showOriginal(data: GalleryMediaData?) {

        mIvGif.visibility = View.GONE
        mLyVideo.visibility = View.GONE

        if (data == null) {
            mFingerPanGroup.visibility = View.VISIBLE
            return
        }

        if (data.type == GalleryMediaData.WB_MEDIA_TYPE.GIF) {
            if (mPresenter!!.photoInit.small != null) {
                val small = mPresenter!!.photoInit.small
                showSmallGifFirstFrame(small, true)
            } else {
                showOriginalGif(data)
            }
        } else if (data.height.toFloat() / data.width.toFloat() >= 3.0f) {
            showLongImage(data, false)
        } else {
            showOriginImage(data)
        }
    }

    /**
     * Shows an original that is already decoded, using the same four size cases as the download
     * paths. Null or recycled bitmaps are ignored entirely. The long-click menu is removed
     * afterwards, as with a downloaded remote original.
     */
    override fun showOriginalWithBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {

            mIvGif.visibility = View.GONE
            mLyVideo.visibility = View.GONE
            mSIVOriginal.visibility = View.VISIBLE
            mFingerPanGroup.visibility = View.VISIBLE
            showLoading(false)

            val screenWidth = DeviceInfo.getCacheScreenWidth()
            val screenHeight = DeviceInfo.getCacheScreenHeight()
            mSIVOriginal.setMinScale(1f)
            val pictureWidth = bitmap.width
            val pictureHeight = bitmap.height
            if (pictureHeight <= pictureWidth) {
                mSIVOriginal.setLongPic(false)
                val scale = screenHeight * 1.0f / pictureHeight
                mSIVOriginal.maxScale = scale + 1f
                mSIVOriginal.setDoubleTapZoomScale(scale)
                mSIVOriginal.setImage(ImageSource.cachedBitmap(bitmap))
            } else if (pictureHeight > pictureWidth && pictureHeight > screenHeight && pictureWidth >= screenWidth) {
                if (isLongPic(pictureWidth, pictureHeight)) {
                    mSIVOriginal.setLongPic(true)
                    mSIVOriginal.setMinimumScaleType(4)
                }
                // Example: a 1440x4000 bitmap on a 1080x1920 screen gives scale 0.75, max 2.75 and
                // double-tap 1.75. Neither min branch runs, so min stays at 1.
                val scale = screenWidth * 1.0f / pictureWidth
                mSIVOriginal.maxScale = scale + 2.0f
                if (scale - 0.5f > 0.5f) {
                    mSIVOriginal.setMinScale(scale)
                } else if (scale < 0.5f) {
                    mSIVOriginal.setMinScale(scale)
                }
                mSIVOriginal.setDoubleTapZoomScale(scale + 1.0f)
                mSIVOriginal.setImage(ImageSource.cachedBitmap(bitmap), ImageViewState(scale, PointF(0f, 0f), 0))
            } else if (pictureHeight < screenHeight && pictureWidth < screenWidth) {
                mSIVOriginal.setLongPic(false)
                val scale = screenWidth * 1.0f / pictureWidth
                mSIVOriginal.setMinimumScaleType(1)
                mSIVOriginal.setMinScale(scale)
                mSIVOriginal.setDoubleTapZoomScale(scale + 2.0f)
                mSIVOriginal.maxScale = scale + 3.0f
                mSIVOriginal.setImage(ImageSource.cachedBitmap(bitmap), ImageViewState(scale, PointF(0f, 0f), 0))
            } else {
                mSIVOriginal.setLongPic(false)
                mSIVOriginal.maxScale = 3.0f
                mSIVOriginal.setDoubleTapZoomScale(2.0f)
                mSIVOriginal.setImage(ImageSource.cachedBitmap(bitmap))
            }
            mSIVOriginal.setOnLongClickListener(null)
            mFingerPanGroup.invalidate()
        }
    }

    /**
     * Shows the preview, leaving the pan group visible even when there is no preview. GIF previews
     * always pass true, so the original GIF follows them. autoDownloadOriginal only decides
     * whether still previews fetch their original.
     */
    override fun showSmall(smallPicInfo: GalleryMediaData?, autoDownloadOriginal: Boolean) {

        mIvGif.visibility = View.GONE

        mLyVideo.visibility = View.GONE

        mFingerPanGroup.visibility = View.VISIBLE

        if (smallPicInfo == null) {
            return
        }

        if (smallPicInfo.type == GalleryMediaData.WB_MEDIA_TYPE.GIF) {
            showSmallGifFirstFrame(smallPicInfo, true)
        } else {
            showSmallImage(smallPicInfo, autoDownloadOriginal)
        }
    }

    override fun setPresenter(presenter: PhotoContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Always true; it does not check whether createView has run.
     */
    override fun isCreated(): Boolean {
        return true
    }

    /**
     * Applies the queued spinner commands in order on the looper it was given. A progress message
     * also shows the bar, so the bar cannot stay hidden while progress arrives.
     */
    internal inner class LoadingHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOADING_SHOW -> mPBLoading.visibility = View.VISIBLE
                MSG_LOADING_HIDDEN -> mPBLoading.visibility = View.GONE
                MSG_LOADING_PROGRESS -> {
                    if (mPBLoading.visibility != View.VISIBLE) {
                        mPBLoading.visibility = View.VISIBLE
                    }
                    mPBLoading.setProgress(msg.arg1)
                }
            }

        }
    }

    /**
     * Builds the long-press menu labels from the application context, in the order save, view
     * original.
     */
    init {
        mBottomDialogItems.add(BottomVerticalDialog.Item(Utils.getContext().getString(R.string.imageviewer_menu_save)))
        mBottomDialogItems.add(BottomVerticalDialog.Item(Utils.getContext().getString(R.string.imageviewer_view_original)))
    }

    /**
     * What codes for LoadingHandler. Show and hide change visibility only, and progress carries
     * its percent in arg1.
     */
    companion object {
        const val MSG_LOADING_SHOW = 0
        const val MSG_LOADING_HIDDEN = 1
        const val MSG_LOADING_PROGRESS = 2
    }
}
