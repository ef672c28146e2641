/*
 * Shows one gallery photo page: it inflates the photo layout, draws a small preview first and then
 * the original image or GIF, and reports touch, drag and save state back to the presenter. The
 * flow runs from showSmall or showOriginal, through showSmallImage or showSmallGifFirstFrame, to
 * showLongImage, showOriginImage or showOriginalGif. Images with a height-to-width ratio of 3 or
 * more go to the subsampling view as long images, and GIFs are shown in a plain ImageView. Loading
 * and progress updates all pass through a main-looper handler that drives the round progress bar.
 * initRootView (through createView) and setPresenter must both run before any show method, because
 * the view and presenter fields are lateinit.
 */
package com.sina.wbsupergroup.gallery.photo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData
import com.sina.wbsupergroup.gallery.R
import com.sina.wbsupergroup.gallery.photo.core.PhotoContract
import com.sina.wbsupergroup.sdk.view.RoundProgressBar
import com.sina.weibo.lightning.widget.scalimage.FingerPanGroup
import com.sina.weibo.lightning.widget.scalimage.ImageSource
import com.sina.weibo.lightning.widget.scalimage.ImageViewState
import com.sina.weibo.lightning.widget.scalimage.SubsamplingScaleImageView
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageConfig
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.image.config.CacheStrategy
import com.sina.weibo.wcff.image.config.PriorityMode
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.image.glide.progress.ProgressListenerAdapter
import com.sina.weibo.wcff.image.glide.progress.ProgressUrl
import com.sina.weibo.wcff.utils.DeviceInfo

import java.io.File
import java.util.Locale

import com.bumptech.glide.request.target.SimpleTarget

import com.bumptech.glide.request.transition.Transition

/**
 * Base page view whose showOriginImage does nothing, so subclasses override it to draw ordinary
 * originals that are neither long images nor GIFs; any click on the page closes the hosting
 * activity.
 */
open class BasePhotoView(context: WeiboContext) : PhotoContract.View,
    View.OnClickListener {

    /**
     * Supplies the activity used for inflation, for every ImageLoader request, and for finishing
     * on click.
     */
    val mContext = context
    /**
     * Bound to the main looper so the progress bar is only touched on the main thread, whatever
     * thread calls showLoading or setLoadingProgress.
     */
    private val mLoadingHandler = LoadingHander(Looper.getMainLooper())

    lateinit var mRoot: View

    lateinit var mSIVOriginal: SubsamplingScaleImageView // 大图显示View
    lateinit var mIvGif: ImageView // gif动图显示ImageView
    lateinit var mPBLoading: RoundProgressBar // loading
    lateinit var mFingerPanGroup: FingerPanGroup // 手势拖动View
    /**
     * Assigned only through setPresenter; reading it earlier throws Kotlin's
     * uninitialized-property exception.
     */
    lateinit var mPresenter: PhotoContract.Presenter  // presenter

    override fun createView(container: ViewGroup?): View {
        // Inflated with attachToRoot false so the caller adds the view itself; the returned mRoot
        // is the same view, assigned inside initRootView.
        val root = LayoutInflater.from(mContext.activity).inflate(
            R.layout.fragment_photo, container,
            false
        )
        initRootView(root)
        return mRoot
    }

    // 初始化rootView
    fun initRootView(rootView: View) {
        mRoot = rootView
        mSIVOriginal = rootView.findViewById<View>(R.id.siv_original) as SubsamplingScaleImageView
        // Default zoom limits for ordinary images: a maximum of 3x, double tap to 2x over 200 ms,
        // and a minimum of 0.5x. setAndScaleLongImage later overwrites these for long images.
        mSIVOriginal.setMaxScale(3f)
        mSIVOriginal.setDoubleTapZoomDuration(200)
        mSIVOriginal.setDoubleTapZoomScale(2f)
        mSIVOriginal.setMinimumScaleType(1)
        mSIVOriginal.setMinScale(0.5f)
        mIvGif = mRoot.findViewById<View>(R.id.iv_gif) as ImageView
        mPBLoading = mRoot.findViewById<View>(R.id.pb_loading) as RoundProgressBar
        mFingerPanGroup =
                mRoot.findViewById<View>(R.id.fingerGroup) as FingerPanGroup
        // Clicks on the image, the GIF or the root all route to onClick, which finishes the
        // activity.
        mSIVOriginal.setOnClickListener(this)
        mIvGif.setOnClickListener(this)
        mRoot.setOnClickListener(this)
        mFingerPanGroup.setOnAlphaChangeListener(object :
            FingerPanGroup.onAlphaChangedListener {
            override fun onAlphaChanged(alpha: Float) {}
            override fun onTranslationYChanged(
                deltaY: Float,
                eventsFinish: Boolean
            ) {
                // While the gesture runs, touch is reported as true; when it ends, touch stays
                // true only if the view ended up displaced (deltaY not 0).
                if (mPresenter != null && mPresenter is PhotoPresenter) {
                    if (eventsFinish) {
                        if (deltaY == 0.0F) {
                            (mPresenter as PhotoPresenter).setOnTouch(false)
                        } else {
                            (mPresenter as PhotoPresenter).setOnTouch(true)
                        }
                    } else {
                        (mPresenter as PhotoPresenter).setOnTouch(true)
                    }
                    // Dragging is reported only beyond 20dp of vertical travel: a 30dp pull sets
                    // it true, and a 10dp pull sets it false.
                    if (Math.abs(deltaY) > SizeUtils.dp2px(20f)) {
                        (mPresenter as PhotoPresenter).setOnDragging(true)
                    } else {
                        (mPresenter as PhotoPresenter).setOnDragging(false)
                    }
                }
            }

            override fun onTranslationEnd(y: Float) {}
        })
        mSIVOriginal.setOnDoubleClickListener(object :
            SubsamplingScaleImageView.OnDoubleClickListener {
            // State 0 clears the presenter's touch flag, and any other state sets it.
            override fun onDoubleClickListener(state: Int) {
                if (state == 0) {
                    (mPresenter as PhotoPresenter).setOnTouch(false)
                } else {
                    (mPresenter as PhotoPresenter).setOnTouch(true)
                }
            }
        })
        // All three views start visible; the show methods hide the GIF view or the pan group later
        // as needed.
        mSIVOriginal.setVisibility(View.VISIBLE)
        mFingerPanGroup.setVisibility(View.VISIBLE)
        mIvGif.setVisibility(View.VISIBLE)
    }

    override fun setShowOriginButton(isShow: Boolean) {}

    // 是否显示加载loading
    override fun showLoading(isShow: Boolean) {
        // Message.obtain takes a pooled message already targeted at the handler, so sendToTarget
        // queues it on the main thread.
        val msg = Message.obtain(mLoadingHandler)
        if (isShow) {
            msg.what = mLoadingHandler.MSG_LOADING_SHOW
        } else {
            msg.what = mLoadingHandler.MSG_LOADING_HIDEN
        }
        msg.sendToTarget()
    }

    override fun showOriginalWithBitmap(bitmap: Bitmap?) {}

    // 显示原图
    override fun showOriginal(originalPicInfo: GalleryMediaData?) {
        // The GIF view is hidden first; only the GIF path makes it visible again.
        mIvGif.visibility = View.GONE
        // With no original info, nothing is loaded and only the pan group is kept visible.
        if (originalPicInfo == null) {
            mFingerPanGroup.setVisibility(View.VISIBLE)
            return
        }
        if (originalPicInfo.type == GalleryMediaData.WB_MEDIA_TYPE.GIF) {
            // When the presenter has a small version, the GIF path shows that version's first
            // frame and then chains to the original GIF; otherwise it loads the original GIF
            // directly.
            if (mPresenter.photoInit.small != null) {
                val smallPic = mPresenter.photoInit.small
                showSmallGifFirstFrame(smallPic, true)
            } else {
                showOriginalGif(originalPicInfo)
            }
        } else {//Normal
            val height = originalPicInfo.height
            val width = originalPicInfo.width
            // Example: 1080x3600 gives 3.33, which is 3 or more, so it takes the long-image path;
            // 1080x1920 gives 1.78, so it goes to showOriginImage.
            val heightWidthRato = height / width.toFloat()
            //长图
            if (heightWidthRato >= 3) {
                showLongImage(originalPicInfo, false)
            } else {
                showOriginImage(originalPicInfo)
            }
        }
    }

    fun checkUrlIsLocal(url: String): Boolean {
        return !url.lowercase(Locale.ENGLISH).startsWith("http")
    }

    override fun showCheckBox(show: Boolean, isChecked: Boolean, selectedPosition: Int) {}

    // 显示小图
    override fun showSmall(smallPicInfo: GalleryMediaData?, loadBigger: Boolean) {
        mIvGif.visibility = View.GONE
        mFingerPanGroup.visibility = View.VISIBLE
        if (smallPicInfo == null) {
            return
        }
        // The GIF preview passes true rather than loadBigger, so the original GIF is always
        // requested after the first frame.
        if (smallPicInfo.type == GalleryMediaData.WB_MEDIA_TYPE.GIF) {
            showSmallGifFirstFrame(smallPicInfo, true) //第一帧显示
        } else {//Normal
            showSmallImage(smallPicInfo, loadBigger)
        }
    }

    // 显示摄像图的View
    override fun getVideoContainer(back: CallBack<FrameLayout>?) {
    }

    // presenter
    override fun setPresenter(presenter: PhotoContract.Presenter?) {
        // Throws a NullPointerException if called with null.
        this.mPresenter = presenter!!
    }

    // 视图是否已创建
    override fun isCreated(): Boolean {
        // Becomes true once initRootView has assigned mRoot.
        return this::mRoot.isInitialized
    }

    override fun onClick(v: View?) {
        // Closes the whole activity, not just this page.
        mContext.activity.finish()
    }

    // 加载小图
    private fun showSmallImage(smallPicInfo: GalleryMediaData, loadBigger: Boolean) {
        // The Glide request below is tied to the fragment's lifecycle, so nothing loads unless
        // that fragment exists and is added.
        if (mPresenter.currentFragment == null
            || !mPresenter.currentFragment!!.isAdded
        ) {
            return
        }
        val pic_width = smallPicInfo.width.toFloat()
        val pic_height = smallPicInfo.height.toFloat()
        // The ratio check is skipped when the width is 0 or negative; a ratio of 3 or more hands
        // off to showLongImage with fromSmall set to true.
        if (pic_width > 0) {
            val ratio = pic_height / pic_width
            if (ratio >= 3) {
                showLongImage(smallPicInfo, true)
                return
            }
        }
        // Decodes the preview at the width and height given in the media data, caching the
        // transformed resource on disk.
        GlideApp.with(mPresenter.currentFragment!!)
            .asBitmap()
            .load(smallPicInfo.url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(smallPicInfo.width, smallPicInfo.height)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val screenWidth = DeviceInfo.getCacheScreenWidth()
                    val screenHeight = DeviceInfo.getCacheScreenHeight()
                    val imageHeight = smallPicInfo.height.toFloat()
                    val imageWidth = smallPicInfo.width.toFloat()
                    // If the image is proportionally taller than the screen, it starts scaled to
                    // the screen width. Example: on a 1080x1920 screen (ratio 1.78), a 500x1200
                    // image (ratio 2.4) opens at scale 2.16. Otherwise the view's default fit is
                    // used.
                    if (imageHeight / imageWidth > screenHeight.toFloat() / screenWidth) {
                        val scale = screenWidth.toFloat() / imageWidth
                        val state =
                                ImageViewState(scale, PointF(0f, 0f), 0)
                        mSIVOriginal.setImage(
                            ImageSource.cachedBitmap(resource),
                            state
                        )
                    } else {
                        mSIVOriginal.setImage(ImageSource.cachedBitmap(resource))
                    }
                    // Once the preview is set, loadBigger chains to showOriginal with the
                    // presenter's original media.
                    if (loadBigger) {
                        val orignal =
                                mPresenter.photoInit.original
                        showOriginal(orignal)
                    }
                }
            })
    }

    // 加载小图中的首帧动图
    private fun showSmallGifFirstFrame(
        smallPic: GalleryMediaData,
        loadBigger: Boolean
    ) {
        // Loads the small GIF's URL as a single bitmap, which gives the first frame shown in the
        // GIF view.
        ImageLoader.with(mContext.activity).url(smallPic.url)
            .loadBitmapAsync(object : ImageConfig.BitmapListener {
                override fun onFail() {
                    // A failed preview still moves on to the original GIF, so it never blocks the
                    // full load.
                    if (loadBigger) {
                        val originalPic =
                                mPresenter.photoInit.original
                        showOriginalGif(originalPic)
                    }
                }
                override fun onSuccess(key: String, resource: Bitmap) {
                    mIvGif.visibility = View.VISIBLE
                    mIvGif.setImageBitmap(resource)
                    if (loadBigger) {
                        val originalPic =
                                mPresenter.photoInit.original
                        showOriginalGif(originalPic)
                    }
                }

                override fun onStart(key: String) {}
            })
    }

    // 显示原图未处理的原图
    open fun showOriginImage(originalPicInfo: GalleryMediaData) {}

    // 显示原图中的长图，及特长图
    private fun showLongImage(
        originalPicInfo: GalleryMediaData,
        fromSmall: Boolean
    ) {
        // Local files load without a progress listener or an explicit cache strategy. Success only
        // sets the image, failure is ignored, and neither reports save state to the presenter.
        if (checkUrlIsLocal(originalPicInfo.url)) {
            ImageLoader.with(mContext.activity)
                .urlModel(originalPicInfo.url)
                .priority(PriorityMode.IMMEDIATE)
                .override(
                    getWidthOrHeight(originalPicInfo.width),
                    getWidthOrHeight(originalPicInfo.height)
                )
                .loadFileAsync(object : ImageConfig.DownloadListener {
                    override fun onStart(key: String) {}
                    override fun onSuccess(key: String, resource: File) {
                        setAndScaleLongImage(resource, originalPicInfo)
                    }

                    override fun onFail(key: String) {}
                })
        } else {
            // Remote URLs are wrapped in ProgressUrl so that download progress feeds the loading
            // bar.
            ImageLoader.with(mContext.activity)
                .urlModel(
                    ProgressUrl(
                        originalPicInfo.url,
                        object : ProgressListenerAdapter() {
                            override fun onStart(key: String?) {
                                showLoading(true)
                            }

                            override fun onProgress(
                                url: String?,
                                current: Long,
                                total: Long,
                                isFinish: Boolean
                            ) {
                                if (isFinish) {
                                    showLoading(false)
                                } else {
                                    // Percent done: 512000 of 2048000 bytes gives 51200000 /
                                    // 2048000 = 25. Multiplying before dividing keeps the integer
                                    // result from collapsing to 0.
                                    setLoadingProgress((current * 100 / total).toInt())
                                }
                            }
                        })
                )
                .diskCacheStrategy(CacheStrategy.RESOURCE)
                .priority(PriorityMode.IMMEDIATE)
                .override(
                    getWidthOrHeight(originalPicInfo.width),
                    getWidthOrHeight(originalPicInfo.height)
                )
                .loadFileAsync(object : ImageConfig.DownloadListener {
                    override fun onStart(key: String) {}

                    override fun onSuccess(key: String, resource: File) {
                        // A direct original load displays the file and hides the origin button.
                        if (!fromSmall) {
                            setAndScaleLongImage(resource, originalPicInfo)
                            setShowOriginButton(false)
                        } else {
                            // When coming from the small version, the long preview is shown first;
                            // the original is then requested through the same method with
                            // fromSmall set to false, and it replaces the preview on arrival.
                            setAndScaleLongImage(resource, originalPicInfo)
                            val smallPic =
                                    mPresenter.photoInit.original
                            showLongImage(smallPic, false)// 原图
                        }
                        // Tells the presenter whether the save item can be offered: true after a
                        // successful download, false on failure.
                        mPresenter.getSavePicItem(true)
                    }

                    override fun onFail(key: String) {
                        mPresenter.getSavePicItem(false)
                    }
                })
        }
    }

    // 设置长图loading progeress
    private fun setLoadingProgress(progress: Int) {
        val msgLoading = Message.obtain(mLoadingHandler)
        // The percentage travels in arg1 and is applied by LoadingHander.
        msgLoading.what = mLoadingHandler.MSG_LOADING_PROGRESS
        msgLoading.arg1 = progress
        msgLoading.sendToTarget()
    }

    // 等比放大长图
    private fun setAndScaleLongImage(
        file: File,
        originalPicInfo: GalleryMediaData?
    ) {
        // Without media info nothing is changed, and any loading bar already showing stays
        // visible.
        if (originalPicInfo == null) {
            return
        }
        val screenWidth = DeviceInfo.getCacheScreenWidth() //宽度填满屏幕
        val picWidth = originalPicInfo.width
        val options = BitmapFactory.Options()
        // inJustDecodeBounds reads only the dimensions without allocating a bitmap; when the
        // decoded width is not positive, the width from the media data is used instead.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        val outW = options.outWidth
        val width = if (outW > 0) outW else picWidth
        // Fits the image's width to the screen. Example: screen 1080, file width 720 gives scale
        // 1.5, a maximum of 4.5, double tap to 3.5 and a minimum of 1.0. At scale 0.4 the minimum
        // becomes 0.4. At scale 0.8 neither branch runs, so the earlier minimum scale stays in
        // place.
        val scale = 1.0f * screenWidth / width
        // Hides the bar here as well, since the remote path showed it while downloading.
        showLoading(false)
        mSIVOriginal.setLongPic(true)
        mSIVOriginal.setMaxScale(scale + 3)
        mSIVOriginal.setDoubleTapZoomScale(scale + 2)
        if (scale - 0.5f > 0.5f) {
            mSIVOriginal.setMinScale(scale - 0.5f)
        } else if (scale < 0.5f) {
            mSIVOriginal.setMinScale(scale)
        }
        mSIVOriginal.setMinimumScaleType(4)
        val state = ImageViewState(scale, PointF(0f, 0f), 0)
        // Opens from the file path with the computed scale at point (0,0), then makes sure both
        // the image and the pan group are visible.
        mSIVOriginal.setImage(
            ImageSource.uri(file.absolutePath),
            state
        ) // 未处理的原图
        mSIVOriginal.setVisibility(View.VISIBLE)
        mFingerPanGroup.setVisibility(View.VISIBLE)
    }

    // 显示原图Gif
    private fun showOriginalGif(originalPicInfo: GalleryMediaData) {
        // Same lifecycle guard as showSmallImage, because both GIF branches load through Glide
        // with this fragment.
        if (mPresenter.currentFragment == null
            || !mPresenter.currentFragment!!.isAdded
        ) {
            return
        }
        setShowOriginButton(false)
        mIvGif.visibility = View.VISIBLE
        // A local GIF loads without progress tracking and does not report save state to the
        // presenter; the remote branch below does both.
        if (checkUrlIsLocal(originalPicInfo.url)) {
            GlideApp.with(mPresenter.currentFragment!!)
                .asGif()
                .load(originalPicInfo.url)
                .into(object : SimpleTarget<GifDrawable>() {
                    override fun onResourceReady(
                        resource: GifDrawable,
                        transition: Transition<in GifDrawable>?
                    ) {
                        mIvGif.setImageDrawable(resource)
                        resource.start()
                        // The pan group is hidden while the GIF plays, and the bar is hidden once
                        // the drawable is ready.
                        mFingerPanGroup.setVisibility(View.GONE)
                        showLoading(false)
                    }
                })
        } else {
            GlideApp.with(
                mPresenter.currentFragment!!
            )
                .asGif()
                .load(
                    ProgressUrl(
                        originalPicInfo.url,
                        object : ProgressListenerAdapter() {

                            override fun onStart(key: String?) {
                                showLoading(true)
                            }

                            override fun onProgress(
                                url: String?,
                                current: Long,
                                total: Long,
                                isFinish: Boolean
                            ) {
                                if (isFinish) {
                                    showLoading(false)
                                } else {
                                    setLoadingProgress((current * 100 / total).toInt())
                                }
                            }
                        })
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<GifDrawable>() {
                    override fun onResourceReady(
                        resource: GifDrawable,
                        transition: Transition<in GifDrawable>?
                    ) {
                        mIvGif.setImageDrawable(resource)
                        resource.start()
                        mFingerPanGroup.setVisibility(View.GONE)
                        showLoading(false)
                        setShowOriginButton(false)
                        // Only the remote GIF path tells the presenter that saving is available.
                        mPresenter.getSavePicItem(true)
                    }
                })
        }
    }

    /**
     * An inner class so it can reach mPBLoading; it understands three codes: show, hide, and
     * progress.
     */
    private inner class LoadingHander(looper: Looper) :
        Handler(looper) {
        val MSG_LOADING_SHOW = 0
        val MSG_LOADING_HIDEN = 1
        val MSG_LOADING_PROGRESS = 2

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_LOADING_SHOW) {
                mPBLoading.setVisibility(View.VISIBLE)
            } else if (msg.what == MSG_LOADING_HIDEN) {
                mPBLoading.setVisibility(View.GONE)
            } else if (msg.what == MSG_LOADING_PROGRESS) {
                // A progress message reveals the bar if it is hidden, so progress can arrive
                // without a prior show message.
                if (mPBLoading.getVisibility() != View.VISIBLE) {
                    mPBLoading.setVisibility(View.VISIBLE)
                }
                mPBLoading.setProgress(msg.arg1)
            }
        }

    }

    /**
     * Maps a dimension of 1 to Int.MIN_VALUE and passes every other value through unchanged, so
     * width 1 becomes Int.MIN_VALUE while 1080 stays 1080.
     */
    internal fun getWidthOrHeight(value: Int): Int {
        return if (value == 1) Int.MIN_VALUE else value
    }
}
