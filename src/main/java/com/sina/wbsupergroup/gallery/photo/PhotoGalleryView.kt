/*
 * Shows one gallery item (a still image, a long image or a GIF) in a zoomable page that can be
 * dragged to dismiss, and picks the loader and zoom limits from the item's source and size.
 * setPresenter must run before any show call because the presenter is force-unwrapped throughout.
 * createView must run before any loader callback fires, since those callbacks touch the lateinit
 * widgets. showSmall, showOriginal and showOriginalWithBitmap branch on media type and
 * height-to-width ratio, so local files load silently while remote URLs report progress through a
 * main-looper Handler to the round progress bar. Bitmaps end in the SubsamplingScaleImageView with
 * scale limits derived from screen and image size, GIFs end in a plain ImageView, and remote
 * outcomes are reported back through getSavePicItem.
 */
package com.sina.wbsupergroup.gallery.photo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.FaceDetector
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
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sina.wbsupergroup.foundation.business.impls.SimpleCallBack
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.foundation.gallery.GalleryDataManager
import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData
import com.sina.wbsupergroup.gallery.R
import com.sina.wbsupergroup.gallery.photo.core.PhotoContract
import com.sina.wbsupergroup.gallery.tasks.FaceDetectorTask
import com.sina.wbsupergroup.sdk.models.PhotoExtendModel
import com.sina.wbsupergroup.sdk.view.RoundProgressBar
import com.sina.weibo.lightning.widget.scalimage.FingerPanGroup
import com.sina.weibo.lightning.widget.scalimage.ImageSource
import com.sina.weibo.lightning.widget.scalimage.ImageViewState
import com.sina.weibo.lightning.widget.scalimage.SubsamplingScaleImageView
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.getDp2px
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

/**
 * View half of the photo page contract: it owns the inflated widgets and the loading bar, and it
 * relies on mPresenter for the current fragment, the small/original pair in photoInit and the
 * save-item callback. Every click on the page finishes the hosting activity.
 */
internal class PhotoGalleryView(private val mContext: WeiboContext) : View.OnClickListener, PhotoContract.PhotoGalleryViewOperation {

    /**
     * Holds GIF frames: the first frame of a small GIF, then the animated original. Only valid
     * after createView.
     */
    private lateinit var mIvGif: ImageView
    /**
     * Container that is handed to whoever registered through getVideoContainer. It is made visible
     * when a GIF is shown and hidden again for still images.
     */
    private lateinit var mLyVideo: FrameLayout
    /**
     * Zoomable view that receives every still bitmap or file. Each show path reconfigures its
     * long-pic flag, minimum scale type and scale limits before calling setImage.
     */
    private lateinit var mSIVOriginal: SubsamplingScaleImageView
    private lateinit var mRoot: View
    /**
     * Drag-to-dismiss wrapper around the zoomable view. Its translation callbacks feed the
     * presenter's touch and dragging flags.
     */
    private lateinit var mFingerPanGroup: FingerPanGroup

    /**
     * Round progress bar that is driven only by LoadingHandler messages, never touched directly by
     * the load callbacks.
     */
    private lateinit var mPBLoading: RoundProgressBar

    /**
     * Bound to the main looper, so progress and show/hide requests coming from loader threads are
     * applied to mPBLoading on the UI thread, in the order they were sent.
     */
    private val mLoadingHandler: LoadingHandler = LoadingHandler(Looper.getMainLooper())

    /**
     * Kept so that a callback registered before createView can still receive mLyVideo once the
     * layout exists.
     */
    private var mLyVideoCallback: CallBack<FrameLayout>? = null
    /**
     * Nullable, yet dereferenced with !! in the loader paths. Any show call made before
     * setPresenter throws.
     */
    internal var mPresenter: PhotoContract.Presenter? = null

    /**
     * 展示类型，取 GalleryDataManager.GALLERY_TYPE 的序号
     */
    protected var mShowType: Int = GalleryDataManager.GALLERY_TYPE.STATUS.ordinal

    /**
     * Runs face detection on the bitmap as a FaceDetectorTask through the shared ConcurrentManager
     * executor instead of on the calling thread. The result arrives through the given
     * SimpleCallBack.
     */
    private fun faceDetector(bitmap: Bitmap, back: SimpleCallBack<Array<FaceDetector.Face>>) {
        val mFaceDetectorTask = FaceDetectorTask(mContext, back)
        mFaceDetectorTask.setmParams(bitmap)
        ConcurrentManager.getInsance().execute(mFaceDetectorTask)
    }

    /**
     * 长图使用的逻辑
     */
    private fun setAndScaleLongImage(file: File, data: GalleryMediaData?) {
        // A null descriptor means there is no fallback width, so nothing is shown.
        if (data == null) {
            return
        }
        val mScreenWidth: Int = DeviceInfo.getCacheScreenWidth()

        //只是解析bitmap的边框宽高，并不把它加载到内存中去
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
        // outWidth/outHeight. That is cheap even for very tall images.
        BitmapFactory.decodeFile(file.absolutePath, option)
        // outWidth is not positive when the file could not be decoded, so the width from the media
        // descriptor is used instead.
        val bitmapWidth = if (option.outWidth > 0) {
            option.outWidth
        } else {
            data.width
        }


        val scale: Float = (mScreenWidth * 1f) / bitmapWidth
        showLoading(false)
        mSIVOriginal.setLongPic(true)
        mSIVOriginal.setMaxScale(3f + scale.toFloat())
        mSIVOriginal.setDoubleTapZoomScale(2f + scale.toFloat())
        if (scale - 0.5f > 0.5) {
            mSIVOriginal.setMinScale(scale.toFloat() - 0.5f)
        } else if (scale < 0.5f) {
            mSIVOriginal.setMinScale(scale.toFloat())
        }
        mSIVOriginal.setMinimumScaleType(4)
        mSIVOriginal.setImage(ImageSource.uri(file.absolutePath),
                ImageViewState(scale.toFloat(), PointF(0f, 0f), 0))
        mSIVOriginal.visibility = View.VISIBLE
        mFingerPanGroup.visibility = View.VISIBLE
    }


    /**
     * Posts the percentage as arg1 to the main-looper handler, so it is safe to call from the
     * download thread. The handler also makes the bar visible if it was hidden.
     */
    internal fun setLoadingProgress(progress: Int) {
        val msg = Message.obtain(mLoadingHandler)
        msg.what = MSG_LOADING_PROGRESS
        msg.arg1 = progress
        msg.sendToTarget()
    }

    /**
     * Loads a long image as a file rather than a bitmap, because setAndScaleLongImage hands a file
     * path to the zoomable view. With isSmall true, the small version is shown first and then this
     * method calls itself again for photoInit.original with isSmall false, which loads the
     * original. Only the remote branch reports the outcome through getSavePicItem.
     */
    private fun showLongImage(originalPicInfo: GalleryMediaData, isSmall: Boolean) {
        // Local paths load without a ProgressUrl, so no loading bar is shown and neither success
        // nor failure reaches the presenter.
        if (checkUrlIsLocal(originalPicInfo.url)) {
            ImageLoader.with(mContext.activity).urlModel(originalPicInfo.url)
                    .priority(PriorityMode.IMMEDIATE)
                    .override(getWidthOrHeight(originalPicInfo.width), getWidthOrHeight(originalPicInfo.height))
                    .loadFileAsync(object : ImageConfig.DownloadListener {
                        override fun onStart(result: String) {

                        }

                        override fun onSuccess(key: String, resource: File) {
                            setAndScaleLongImage(resource, originalPicInfo)
                        }

                        override fun onFail(errInfo: String) {

                        }
                    })

        } else {
            // Wrapping the URL in ProgressUrl makes the loader report byte counts. Example: 512 of
            // 2048 bytes gives 512*100/2048 = 25 percent, computed in Long before toInt.
            ImageLoader.with(mContext.activity).urlModel(ProgressUrl(originalPicInfo.url, object : ProgressListenerAdapter() {
                override fun onStart(url: String) {
                    showLoading(true)
                }

                override fun onProgress(url: String?, bytesRead: Long, totalBytes: Long, isDone: Boolean) {
                    if (isDone) {
                        showLoading(false)
                    } else
                        setLoadingProgress((bytesRead * 100 / totalBytes).toInt())
                }
            }))
                    .diskCacheStrategy(CacheStrategy.RESOURCE)
                    .priority(PriorityMode.IMMEDIATE)
                    .override(getWidthOrHeight(originalPicInfo.width), getWidthOrHeight(originalPicInfo.height))
                    .loadFileAsync(object : ImageConfig.DownloadListener {
                        override fun onStart(result: String) {

                        }

                        override fun onSuccess(key: String, resource: File) {
                            if (!isSmall) {
                                setAndScaleLongImage(resource, originalPicInfo)
                                setShowOriginButton(false)
                            } else {//小图显示后再加载原图

                                setAndScaleLongImage(resource, originalPicInfo)
                                // Chains to the original only after the small file is already on
                                // screen, so the user sees the small image while the original
                                // downloads.
                                showLongImage(mPresenter!!.photoInit!!.original, false)
                            }
                            mPresenter!!.getSavePicItem(true)
                        }

                        override fun onFail(errInfo: String) {
                            mPresenter!!.getSavePicItem(false)
                        }
                    })
        }
    }

    /**
     * Loads a normal-ratio original as a bitmap. Local files are placed right away with limits
     * chosen by shape. Remote URLs go through Glide bound to the current fragment and are then
     * centred on a detected face (WRAPPER type) or on the image centre.
     */
    private fun showOriginImage(data: GalleryMediaData) {
        if (checkUrlIsLocal(data.url)) {

            // The 0.1 thumbnail request lets a tenth-size version appear before the full local
            // bitmap.
            ImageLoader.with(mContext.activity)
                    .override(getWidthOrHeight(data.width), getWidthOrHeight(data.height))
                    .url(data.url)
                    .diskCacheStrategy(CacheStrategy.RESOURCE)
                    .priority(PriorityMode.IMMEDIATE)
                    .thumbnail(0.1f)
                    .loadBitmapAsync(object : ImageConfig.BitmapListener {
                        override fun onStart(mGroup: String) {

                        }

                        override fun onSuccess(key: String, resource: Bitmap) {
                            mSIVOriginal.visibility = View.VISIBLE
                            mFingerPanGroup.visibility = View.VISIBLE
                            showLoading(false)

                            //屏幕的宽、高
                            val mScreenWidth = DeviceInfo.getCacheScreenWidth()
                            val mScreenHeight = DeviceInfo.getCacheScreenHeight()
                            //图片的宽、高
                            val width = resource.width
                            val height = resource.height
                            // Centre and 1.5 scale are set before setImage. The branches that pass
                            // an ImageViewState to setImage then set their own starting scale and
                            // position.
                            mSIVOriginal.setScaleAndCenter(1.5f, PointF(width / 2f, height / 2f))
                            // Wide or square image: the limits come from fitting the height.
                            // Example on a 1920 px tall screen with a 1000 px tall bitmap: scale
                            // 1.92, max 2.92, double-tap 1.92.
                            if (height <= width) {  //宽图
                                mSIVOriginal.setLongPic(false)
                                val scale: Float = (mScreenHeight * 1.0f) / height
                                mSIVOriginal.setMaxScale(1f + scale.toFloat())
                                mSIVOriginal.setDoubleTapZoomScale(scale.toFloat())
                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource))

                            } else if (height > width && height > mScreenHeight && width >= mScreenWidth) {//长图,图片宽度不小于屏幕的宽度

                                // Both ratios are Int divisions. For a 1080x4000 image on a
                                // 1080x1920 screen, 4000/1080 gives 3 and 1920/1080 gives 1, so
                                // the long-pic mode is switched on.
                                if (height / width > mScreenHeight / mScreenWidth) {
                                    mSIVOriginal.setLongPic(true)
                                    if (mShowType == GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal) {
                                        mSIVOriginal.setMinimumScaleType(2)
                                    } else {
                                        mSIVOriginal.setMinimumScaleType(4)
                                    }
                                }
                                // Fit-to-width scale, used as the starting scale from the top-left
                                // corner. Both min-scale branches set the same value, and a scale
                                // between 0.5 and 1.0 leaves the min scale unchanged.
                                val scale: Float = (mScreenWidth * 1f) / width
                                mSIVOriginal.setMaxScale(2f + scale.toFloat())
                                if (scale - 0.5f > 0.5) {
                                    mSIVOriginal.setMinScale(scale.toFloat())
                                } else if (scale < 0.5f) {
                                    mSIVOriginal.setMinScale(scale.toFloat())
                                }
                                mSIVOriginal.setDoubleTapZoomScale(1f + scale.toFloat())

                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource),
                                        ImageViewState(scale.toFloat(), PointF(0f, 0f), 0))
                            } else if (height < mScreenHeight && width < mScreenWidth) {//较小图片

                                mSIVOriginal.setLongPic(false)

                                val scale: Float = (mScreenWidth * 1f) / width
                                if (mShowType == GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal) {
                                    mSIVOriginal.setMinimumScaleType(2)
                                } else {
                                    mSIVOriginal.setMinimumScaleType(1)
                                }

                                mSIVOriginal.setMinScale(scale.toFloat())
                                mSIVOriginal.setDoubleTapZoomScale(2f + scale.toFloat())
                                mSIVOriginal.setMaxScale(3f + scale.toFloat())
                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource),
                                        ImageViewState(scale.toFloat(), PointF(0f, 0f), 0))



                            } else {
                                // Remaining shapes, for example taller than wide but narrower than
                                // the screen while taller than it. They get fixed limits and the
                                // view's default initial placement.
                                mSIVOriginal.setLongPic(false)
                                mSIVOriginal.setMaxScale(3f)
                                mSIVOriginal.setDoubleTapZoomScale(2f)
                                mSIVOriginal.setImage(ImageSource.cachedBitmap(resource))
                            }

                            mFingerPanGroup.invalidate()
                        }

                        override fun onFail() {

                        }
                    })
        } else {
            // Glide.with on a fragment needs the fragment attached, so a detached or missing
            // fragment ends the load before it starts.
            if (mPresenter!!.currentFragment == null || !mPresenter!!.currentFragment.isAdded) {
                return
            }
            val load = GlideApp.with(mPresenter!!.currentFragment)
                    .asBitmap().load(ProgressUrl(data.url, object : ProgressListenerAdapter() {
                        override fun onStart(url: String) {
                            showLoading(true)
                        }

                        // Makes the progress interceptor report this request.
                        override fun needDownload(): Boolean {
                            return true
                        }

                        override fun onProgress(url: String, bytesRead: Long, totalBytes: Long, isDone: Boolean) {
                            // onProgress is wrapped in post, so the hide and the origin-button
                            // update run on the main thread.
                            mLoadingHandler.post {
                                if (isDone) {
                                    showLoading(false)
                                    setShowOriginButton(false)
                                } else
                                    setLoadingProgress((bytesRead * 100 / totalBytes).toInt())
                            }
                        }
                    }))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            // A 1x1 size is not passed to override; only when both sides are 1 is Glide left to
            // choose the size. This matches the special case for 1 in getWidthOrHeight.
            if (data.width != 1 || data.height != 1) {
                load.override(data.width, data.height)
            }
            load.into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val width = resource.width
                    val height = resource.height
                    // In WRAPPER mode the starting centre comes from face detection. In other
                    // modes it is the bitmap centre, with no detection at all.
                    if (mShowType == GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal) {
                        faceDetector(resource,
                                object : SimpleCallBack<Array<FaceDetector.Face>>() {
                                    override fun onSuccess(face: Array<FaceDetector.Face>?) {
                                        super.onSuccess(face)
                                        // maxPointF starts at (0,0), and that value marks "no face
                                        // chosen yet". The first non-null face is always taken.
                                        // After that, a face replaces the current one only if it
                                        // has higher confidence and its midpoint is also nearer
                                        // the image centre.
                                        var maxPointF = PointF()
                                        var isFace = false
                                        var maxConfidence = 0f
                                        face?.let {
                                            it.indices
                                                    .asSequence()
                                                    .forEach {
                                                        if (face[it] != null) {
                                                            val tempPointF = PointF()
                                                            face[it].getMidPoint(tempPointF)
                                                            val tempX = Math.abs(width / 2f - tempPointF.x)
                                                            val tempY = Math.abs(height / 2f - tempPointF.y)
                                                            // Distances are measured from the currently chosen
                                                            // midpoint to the image centre, so each candidate is
                                                            // compared against the face chosen so far.
                                                            val distance1 = width / 2f - maxPointF.x//当前点到中点的X距离
                                                            val distance2 = height / 2f - maxPointF.y //当前点到中点的Y距离
                                                            if (maxPointF.x == 0f && maxPointF.y == 0f) {
                                                                maxConfidence = face[it].confidence()
                                                                maxPointF = tempPointF
                                                            } else {
                                                                //置信度更高，且离图片中心更近，才替换当前人脸
                                                                if (face[it].confidence() > maxConfidence
                                                                        && Math.sqrt(tempX * tempX + tempY.toDouble() * tempY) < Math.sqrt(distance1 * distance1 + distance2.toDouble() * distance2)) {
                                                                    maxConfidence = face[it].confidence()
                                                                    maxPointF = tempPointF
                                                                }
                                                            }
                                                            isFace = true
                                                        }

                                                    }
                                        }

                                        // When no face was found, the image centre is used as the
                                        // anchor, so the view always receives a valid centre
                                        // point.
                                        if (isFace) {
                                            showOriginalImageImpl(resource, width, height, maxPointF, true)
                                        } else {
                                            maxPointF.x = (width / 2f)
                                            maxPointF.y = (height / 2f)
                                            showOriginalImageImpl(resource, width, height, maxPointF, false)
                                        }


                                    }
                                }
                        )
                    } else {//普通模式就查询中心
                        val pointF = PointF(width / 2f, height / 2f)
                        showOriginalImageImpl(resource, width, height, pointF, false)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    mPresenter!!.getSavePicItem(false)
                }
            })

        }
    }

    /**
     * Shows an animated original in mIvGif, not in the zoomable view, and makes the video layout
     * visible. It needs an attached fragment, like the other Glide paths. Only the remote branch
     * shows progress and reports success through getSavePicItem.
     */
    private fun showOriginalGif(data: GalleryMediaData) {
        if (mPresenter!!.currentFragment == null || !mPresenter!!.currentFragment.isAdded) {
            return
        }
        setShowOriginButton(false)
        mIvGif.visibility = View.VISIBLE
        if (checkUrlIsLocal(data.url)) {
            GlideApp.with(mPresenter!!.currentFragment)
                    .asGif().load(data.url)
                    .into(object : SimpleTarget<GifDrawable>() {
                        // A local GIF also hides the pan group, so the zoomable view cannot take
                        // gestures meant for the GIF.
                        override fun onResourceReady(drawable: GifDrawable, transition: Transition<in GifDrawable>?) {
                            mIvGif.setImageDrawable(drawable)
                            drawable.start()
                            mFingerPanGroup.visibility = View.GONE
                            mLyVideo.visibility = View.VISIBLE
                            showLoading(false)
                        }
                    })
        } else {
            GlideApp.with(mPresenter!!.currentFragment)
                    .asGif()
                    .load(ProgressUrl(data.url, object : ProgressListenerAdapter() {
                        override fun onStart(url: String) {
                            showLoading(true)
                        }

                        override fun onProgress(url: String, bytesRead: Long, totalBytes: Long, isDone: Boolean) {
                            if (isDone) {
                                showLoading(false)
                            } else
                                setLoadingProgress((bytesRead * 100 / totalBytes).toInt())
                        }
                    }))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object : SimpleTarget<GifDrawable>() {
                        override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                            mIvGif.setImageDrawable(resource)
                            mLyVideo.visibility = View.VISIBLE
                            resource.start()
                            showLoading(false)
                            setShowOriginButton(false)
                            mPresenter!!.getSavePicItem(true)
                        }
                    })

        }
    }


    /**
     * Final placement for a remote still bitmap. The start scale fits the width. In WRAPPER mode
     * it is the larger of the width and height fits, so the image covers the screen. Example on
     * 1080x1920 with a 1000x1000 image: 1.08 and 1.92 give 1.92. The image is centred on
     * maxPointF, and the min scale is fixed at 0.8.
     */
    internal fun showOriginalImageImpl(resource: Bitmap, width: Int, height: Int, maxPointF: PointF, isFace: Boolean) {
        mFingerPanGroup.visibility = View.VISIBLE
        showLoading(false)
        //屏幕的宽、高
        val mScreenWidth = DeviceInfo.getCacheScreenWidth()
        val mScreenHeight = DeviceInfo.getCacheScreenHeight()
        mSIVOriginal.setLongPic(false)
        var scale = (mScreenWidth * 1.0f) / width
        if (mShowType == GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal) {
            scale = Math.max((mScreenWidth * 1.0f) / width, (mScreenHeight * 1.0f) / height)
            mSIVOriginal.setMinimumScaleType(2)
        } else {
            mSIVOriginal.setMinimumScaleType(1)
        }

        mSIVOriginal.setMinScale(0.8f)
        mSIVOriginal.setDoubleTapZoomScale(scale + 2f)
        mSIVOriginal.setMaxScale(scale + 3f)
        mSIVOriginal.setImage(ImageSource.cachedBitmap(resource),
                ImageViewState(scale, maxPointF, 0))
        setShowOriginButton(false)
        // Tells the presenter that the picture is ready to save. The long-click listener is then
        // cleared.
        mPresenter!!.getSavePicItem(true)
        mFingerPanGroup.invalidate()
        mSIVOriginal.setOnLongClickListener(null)
    }

    /**
     * Loads the GIF URL as a plain bitmap so a still frame shows at once. When autoLoadOrigin is
     * true it then loads the animated original, whether or not this first-frame load succeeded.
     */
    private fun showSmallGifFirstFrame(data: GalleryMediaData, autoLoadOrigin: Boolean) {
        ImageLoader.with(mContext.activity)
                .url(data.url)
                .loadBitmapAsync(object : ImageConfig.BitmapListener {
                    override fun onStart(mGroup: String) {

                    }

                    override fun onSuccess(key: String, resource: Bitmap) {
                        mIvGif.visibility = View.VISIBLE
                        mIvGif.setImageBitmap(resource)
                        if (autoLoadOrigin) {
                            showOriginalGif(mPresenter!!.photoInit.original)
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
     * Shows the small version of a still image. At a height/width ratio of 3 or more, it hands
     * over to showLongImage with isSmall true, which loads the original in any case, whatever
     * autoLoadOrigin says.
     */
    private fun showSmallImage(small: GalleryMediaData, autoLoadOrigin: Boolean) {
        if (mPresenter!!.currentFragment == null || !mPresenter!!.currentFragment.isAdded) {
            return
        }
        val width = small.width.toFloat()
        val height = small.height.toFloat()
        // The width check guards the ratio against a zero width. For example, 300x900 gives
        // exactly 3, which counts as long.
        if (width > 0 && height / width >= 3) {
            showLongImage(small, true)
        } else {
            val load =
                    GlideApp.with(mPresenter!!.currentFragment)
                            .asBitmap()
                            .load(small.url)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .override(small.width, small.height)

            load.into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val mScreenWidth = DeviceInfo.getCacheScreenWidth()
                    val mScreenHeight = DeviceInfo.getCacheScreenHeight()
                    val scaleWH: Float = small.height.toFloat() / small.width
                    val screenScaleW: Float = mScreenHeight.toFloat() / mScreenWidth
                    // If the small image is taller in proportion than the screen, it opens at
                    // fit-to-width from the top. Example: 400x1000 gives a ratio of 2.5 against
                    // 1920/1080, about 1.78, so the scale is 1080/400 = 2.7.
                    if (scaleWH > screenScaleW) {
                        val scale = mScreenWidth.toFloat() / small.width
                        mSIVOriginal.setImage(ImageSource.cachedBitmap(resource),
                                ImageViewState(scale, PointF(0f, 0f), 0))
                    } else {
                        mSIVOriginal.setImage(ImageSource.cachedBitmap(resource))
                    }
                    // The original is requested only after the small bitmap is placed, so the
                    // small image shows while the original loads.
                    if (autoLoadOrigin) {
                        showOriginal(mPresenter!!.photoInit.original)
                    }
                }
            })
        }
    }

    /**
     * 初始化主布局
     *
     * @return view
     */
    override fun createView(container: ViewGroup?): View {
        // Inflated with attachToRoot false, so the caller decides where the root goes.
        mRoot = LayoutInflater.from(mContext.activity)
                .inflate(R.layout.big_photo_layout, container, false)

        mSIVOriginal = mRoot.findViewById(R.id.bigphoto_img) as SubsamplingScaleImageView
        mSIVOriginal.setMaxScale(3f)
        mSIVOriginal.setDoubleTapZoomDuration(200)
        mSIVOriginal.setDoubleTapZoomScale(1f)
        // mShowType is read here. showExtendInfo has to run before createView for WRAPPER mode to
        // affect these defaults; later calls only affect later loads.
        if (mShowType == GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal) {
            mSIVOriginal.setMinimumScaleType(2)
        } else {
            mSIVOriginal.setMinimumScaleType(1)
        }
        mSIVOriginal.setMinScale(1.5f)

        mLyVideo = mRoot.findViewById(R.id.ly_video) as FrameLayout
        mIvGif = mRoot.findViewById(R.id.iv_gif) as ImageView
        mPBLoading = mRoot.findViewById(R.id.pb_loading) as RoundProgressBar
        // All four click targets share onClick, so a tap anywhere on the page closes the activity.
        mLyVideo.setOnClickListener(this)
        mSIVOriginal.setOnClickListener(this)
        mIvGif.setOnClickListener(this)
        mRoot.setOnClickListener(this)
        // Delivers the container to a callback registered before the layout existed.
        if (mLyVideoCallback != null) {
            mLyVideoCallback!!.onSuccess(mLyVideo)
        }
        mFingerPanGroup = mRoot.findViewById(R.id.bigphoto_fingergroup) as FingerPanGroup

        mFingerPanGroup.setOnAlphaChangeListener(object : FingerPanGroup.onAlphaChangedListener {
            override fun onAlphaChanged(alpha: Float) {

            }

            // Keeps the presenter's touch flag set while the finger is down, and after release
            // unless the translation returned to 0. Dragging is flagged only beyond 20 dp, so
            // small jitters do not count as a dismiss drag.
            override fun onTranslationYChanged(translationY: Float, isReleased: Boolean) {
                // The flags exist only on the concrete PhotoPresenter, so other presenter types
                // are ignored.
                if (mPresenter == null || mPresenter !is PhotoPresenter) {
                    return
                }
                if (!isReleased) {
                    (mPresenter as PhotoPresenter).setOnTouch(true)
                } else {
                    if (translationY == 0f) {
                        (mPresenter as PhotoPresenter).setOnTouch(false)
                    } else {
                        (mPresenter as PhotoPresenter).setOnTouch(true)
                    }
                }
                if (Math.abs(translationY) > getDp2px(20f)) {
                    (mPresenter as PhotoPresenter).setOnDragging(true)
                } else {
                    (mPresenter as PhotoPresenter).setOnDragging(false)
                }
            }

            override fun onTranslationEnd(translationY: Float) {

            }
        })

        //初始化时默认可见
        mSIVOriginal.visibility = View.VISIBLE
        mFingerPanGroup.visibility = View.VISIBLE
        mIvGif.visibility = View.VISIBLE

        return mRoot

    }

    /**
     * Before createView, mLyVideo is not yet initialized, so nothing is delivered here. The
     * callback is stored first, and createView hands it the container.
     */
    override fun getVideoContainer(callBack: CallBack<FrameLayout>) {
        mLyVideoCallback = callBack
        if (mLyVideoCallback == null || !::mLyVideo.isInitialized) return
        mLyVideoCallback!!.onSuccess(mLyVideo)
    }

    /**
     * Goes through the handler rather than setting visibility directly, because callers include
     * loader progress callbacks off the main thread.
     */
    override fun showLoading(show: Boolean) {
        val msg = Message.obtain(mLoadingHandler)
        if (show) {
            msg.what = MSG_LOADING_SHOW
        } else {
            msg.what = MSG_LOADING_HIDDEN
        }
        msg.sendToTarget()
    }

    /**
     * Leaves every size except 1 as it is. A 1 becomes Integer.MIN_VALUE before it is passed to
     * override in the long-image loads.
     */
    private fun getWidthOrHeight(value: Int): Int {
        return if (value == 1) Integer.MIN_VALUE else value
    }

    /**
     * Entry point for the original. A null descriptor only restores the pan group. A GIF shows the
     * small first frame, when there is one, before the animation. Other images go to the
     * long-image path when height/width is 3 or more (for example 1000x3200 gives 3.2), otherwise
     * to showOriginImage.
     */
    override fun showOriginal(originalPicInfo: GalleryMediaData?) {
        mIvGif.visibility = View.GONE
        mLyVideo.visibility = View.GONE
        if (originalPicInfo == null) {//没有数据加载，表为小图
            mFingerPanGroup.visibility = View.VISIBLE
            return
        }

        if (originalPicInfo.type == GalleryMediaData.WB_MEDIA_TYPE.GIF) { //显示gif图片
            if (mPresenter!!.photoInit.small != null) {//如果有小图，显示小图的第一帧，并自加载大图
                showSmallGifFirstFrame(mPresenter!!.photoInit.small, true)
            } else {
                showOriginalGif(originalPicInfo)
            }

        } else {
            //判断图片是否长图
            val scaleWHRatio = originalPicInfo.height.toFloat() / originalPicInfo.width.toFloat()
            if (scaleWHRatio >= 3) {
                showLongImage(originalPicInfo, false)
            } else {
                showOriginImage(originalPicInfo)
            }
        }
    }


    /**
     * Places a bitmap the caller already holds, with no loading. It ignores null or recycled
     * bitmaps, which the zoomable view could not draw. The shape classification matches the local
     * branch of showOriginImage. In WRAPPER mode, each branch centres on the bitmap's midpoint,
     * and the fallback shape starts at scale 2.0.
     */
    override fun showOriginalWithBitmap(originBitmap: Bitmap?) {
        if (originBitmap == null || originBitmap.isRecycled){
            return
        }
        mIvGif.visibility = View.GONE
        mLyVideo.visibility = View.GONE
        mSIVOriginal.visibility = View.VISIBLE
        mFingerPanGroup.visibility = View.VISIBLE
        showLoading(false)

        //屏幕的宽、高
        val mScreenWidth = DeviceInfo.getCacheScreenWidth()
        val mScreenHeight = DeviceInfo.getCacheScreenHeight()
        //图片的宽、高
        val width = originBitmap.width
        val height = originBitmap.height
        mSIVOriginal.setScaleAndCenter(1.5f, PointF(width / 2f, height / 2f))
        if (height <= width) {  //宽图
            mSIVOriginal.setLongPic(false)
            val scale: Float = (mScreenHeight * 1.0f) / height
            mSIVOriginal.setMaxScale(1f + scale.toFloat())
            mSIVOriginal.setDoubleTapZoomScale(scale.toFloat())
            if (mShowType == GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal) {
                mSIVOriginal.setMinimumScaleType(2)
                mSIVOriginal.setImage(ImageSource.cachedBitmap(originBitmap), ImageViewState(scale.toFloat(), PointF(width / 2f, height / 2f), 0))
            } else {
                mSIVOriginal.setMinimumScaleType(1)
                mSIVOriginal.setImage(ImageSource.cachedBitmap(originBitmap))
            }
        } else if (height > width && height > mScreenHeight && width >= mScreenWidth) {//长图,图片宽度不小于屏幕的宽度
            if (height / width > mScreenHeight / mScreenWidth) {
                mSIVOriginal.setLongPic(true)
                if (mShowType == GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal) {
                    mSIVOriginal.setMinimumScaleType(2)
                } else {
                    mSIVOriginal.setMinimumScaleType(4)
                }
            }
            val scale: Float = (mScreenWidth * 1f) / width
            mSIVOriginal.setMaxScale(2f + scale.toFloat())
            if (scale - 0.5f > 0.5) {
                mSIVOriginal.setMinScale(scale.toFloat())
            } else if (scale < 0.5f) {
                mSIVOriginal.setMinScale(scale.toFloat())
            }
            mSIVOriginal.setDoubleTapZoomScale(1f + scale.toFloat())

            mSIVOriginal.setImage(ImageSource.cachedBitmap(originBitmap), ImageViewState(scale.toFloat(), PointF(width / 2f, height / 2f), 0))
        } else if (height < mScreenHeight && width < mScreenWidth) {//较小图片

            mSIVOriginal.setLongPic(false)

            val scale: Float = (mScreenWidth * 1f) / width
            if (mShowType == GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal) {
                mSIVOriginal.setMinimumScaleType(2)
            } else {
                mSIVOriginal.setMinimumScaleType(1)
            }

            mSIVOriginal.setMinScale(scale.toFloat())
            mSIVOriginal.setDoubleTapZoomScale(2f + scale.toFloat())
            mSIVOriginal.setMaxScale(3f + scale.toFloat())
            mSIVOriginal.setImage(ImageSource.cachedBitmap(originBitmap), ImageViewState(scale.toFloat(), PointF(width / 2f, height / 2f), 0))
        } else {
            mSIVOriginal.setLongPic(false)
            mSIVOriginal.setMaxScale(3f)
            mSIVOriginal.setDoubleTapZoomScale(2f)
            if (mShowType == GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal) {
                mSIVOriginal.setMinimumScaleType(2)
                mSIVOriginal.setImage(ImageSource.cachedBitmap(originBitmap), ImageViewState(2.0f, PointF(width / 2f, height / 2f), 0))
            } else {
                mSIVOriginal.setMinimumScaleType(1)
                mSIVOriginal.setImage(ImageSource.cachedBitmap(originBitmap))
            }
        }

        mSIVOriginal.setOnLongClickListener(null)
        mFingerPanGroup.invalidate()
    }

    override fun setShowOriginButton(value: Boolean) {

    }

    /**
     * Resets the widgets to the still-image state before the null check, so a null small item
     * still leaves the pan group visible. A small GIF always passes true for autoLoadOrigin,
     * whatever the caller passed.
     */
    override fun showSmall(small: GalleryMediaData?, autoLoadOrigin: Boolean) {
        mIvGif.visibility = View.GONE
        mFingerPanGroup.visibility = View.VISIBLE
        mLyVideo.visibility = View.GONE
        small ?: return
        if (small.type == GalleryMediaData.WB_MEDIA_TYPE.GIF) {//显示gif图片
            showSmallGifFirstFrame(small, true)
        } else {//显示图片

            showSmallImage(small, autoLoadOrigin)
        }
    }

    /**
     * The type is later compared against GALLERY_TYPE ordinals, so the model's type has to use the
     * same numbering.
     */
    override fun showExtendInfo(info: PhotoExtendModel) {
        mShowType = info.type
    }

    override fun setPresenter(presenter: PhotoContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Any URL that does not begin with http, in any letter case, counts as local, so https counts
     * as remote too. Locale.ENGLISH keeps the lowercase conversion independent of the device
     * language.
     */
    private fun checkUrlIsLocal(url: String): Boolean {
        return !url
                .lowercase(Locale.ENGLISH).startsWith("http")
    }

    /**
     * Always reports true, even before createView has run.
     */
    override fun isCreated(): Boolean {
        return true
    }

    /**
     * Applies show, hide and progress messages on the looper it was built with, the main looper
     * here, in the order they were sent. A progress message also reveals the bar, so progress sent
     * without an earlier show still appears.
     */
    internal inner class LoadingHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOADING_SHOW -> {
                    mPBLoading.visibility = View.VISIBLE
                }
                MSG_LOADING_HIDDEN -> {
                    mPBLoading.visibility = View.GONE
                }
                MSG_LOADING_PROGRESS -> {
                    if (mPBLoading.visibility != View.VISIBLE)
                        mPBLoading.visibility = View.VISIBLE
                    mPBLoading.setProgress(msg.arg1)
                }
            }
        }
    }

    override fun onClick(v: View) {
        mContext.activity.finish()
    }


    override fun showCheckBox(share: Boolean, checked: Boolean, check_enable: Int) {

    }

    /**
     * Values for Message.what, shared by the senders above and LoadingHandler.
     */
    companion object {
        const val MSG_LOADING_SHOW = 0
        const val MSG_LOADING_HIDDEN = 1
        const val MSG_LOADING_PROGRESS = 2
    }

}
