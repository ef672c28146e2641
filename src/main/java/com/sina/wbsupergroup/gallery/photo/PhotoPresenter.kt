/*
 * Drives one page of the image gallery: it decides whether to show a photo's original, its small
 * version, or a GIF played as looping video, and reports what can be saved. setInit and
 * setSupportListener must run before loadData, checkAndLoad or select, because those read
 * mModel.init and dereference the support listener. loadData leads through checkAndLoad and
 * checkPlayRule into checkCache, which probes the original's URL with downloading turned off and
 * falls back to the small image plus an origin button. onUserVisible and onUserInVisible start and
 * stop GIF-video playback in the container kept in mContainer. mFrom values 3 and 4, which
 * fromComposer reports, skip the origin button and save reporting.
 */
package com.sina.wbsupergroup.gallery.photo

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sina.wbsupergroup.foundation.business.base.CommonException
import com.sina.wbsupergroup.foundation.business.impls.SimpleCallBack
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData
import com.sina.wbsupergroup.gallery.R
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.gallery.model.SavePicItem
import com.sina.wbsupergroup.gallery.photo.core.PhotoContract
import com.sina.wbsupergroup.gallery.photo.model.PhotoModel
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.interfaces.VideoCardAdapter
import com.sina.wbsupergroup.video.interfaces.VideoCardListener
import com.sina.wbsupergroup.video.util.AutoPlayUtils
import com.sina.weibo.wcfc.utils.ToastUtilsNew
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageConfig
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.image.config.CacheStrategy
import com.sina.weibo.wcff.image.config.PriorityMode
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.image.glide.progress.ProgressListenerAdapter
import com.sina.weibo.wcff.image.glide.progress.ProgressUrl
import com.sina.weibo.wcff.model.PicInfo
import com.sina.weibo.wcff.utils.NetUtils
import com.sina.weibo.wcff.utils.SharePrefManager
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

class PhotoPresenter(mContext: WeiboContext, mView: PhotoContract.View) :
    PhotoContract.Presenter {

    /**
     * Assigned in the init block; mVideoCardListener reads it only when a click arrives, which is
     * after construction.
     */
    val mContext: WeiboContext
    val mView: PhotoContract.View = mView
    /**
     * Holds the shown GalleryItem, its pager position and the visible flag that every method here
     * reads.
     */
    val mModel: PhotoContract.Model = PhotoModel()
    /**
     * Set through setSupportListener; checkAndLoad, select and save dereference it with !!, so it
     * must be set before they run.
     */
    private var mSupportListener: GalleryContract.SupportListener? = null
    /**
     * Kept weakly so the presenter does not keep the fragment from garbage collection;
     * getCurrentFragment returns null once it is collected.
     */
    private var mCurrentFragment: WeakReference<Fragment>? = null
    private var mLifeCycle: LifecycleOwner? = null
    /**
     * Progress-listener callbacks post through this main-looper handler, so their view updates run
     * on the main thread.
     */
    internal val mHandler = Handler(Looper.getMainLooper())
    /**
     * Copied once from the support listener; 3 and 4 suppress the origin button and save items,
     * and only 4 shows the selection checkbox.
     */
    internal var mFrom = 0
    /**
     * Taken from the support listener; while it is null getSavePicItem returns without reporting
     * anything.
     */
    private var mSavePicItemCallBack: CallBack<SavePicItem>? = null
    /**
     * Last container the view handed over for GIF playback; closeGifWithVideo uses it to close the
     * matching player.
     */
    internal var mContainer: FrameLayout? = null
    /**
     * Video behaviour for GIF pages: page turning and replay are allowed, the replay view and
     * touch settings are off, and a tap finishes the activity.
     */
    private val mVideoCardListener: VideoCardListener = object : VideoCardAdapter() {
        override fun canTurnPage(): Boolean {
            return true
        }

        override fun needReplay(): Boolean {
            return true
        }

        override fun needShowReplayView(): Boolean {
            return false
        }

        override fun onVideoClick() {
            mContext.activity.finish()
        }

        override fun needTouchSetting(): Boolean {
            return false
        }
    }

    init {
        this.mContext = mContext
    }

    /**
     * Runs only when the item carries mediaInfo. A null container or an error falls back to
     * showing the original. Playback is posted to the container so it starts after this callback
     * returns, and it first reports the original as the save item.
     */
    private fun autoPlayGifWithVideo() {
        val init: GalleryItem = mModel.init ?: return
        val mediaObject = init.mediaInfo
        mediaObject ?: return
        mView.getVideoContainer(object : SimpleCallBack<FrameLayout>() {
            override fun onSuccess(view: FrameLayout?) {
                if (view == null) {
                    mView.showOriginal(init.original)
                    return
                }
                if (view.visibility != View.VISIBLE) {
                    view.visibility = View.VISIBLE
                }
                mContainer = view
                view.post(Runnable {
                    getSavePicItem(true)
                    AutoPlayUtils.setLooping(true)
                    AutoPlayUtils.play(
                        mediaObject,
                        mContainer,
                        mVideoCardListener,
                        false,
                        VideoPlayManager.PlayType.GIF_AUTO,
                        null,
                        mContext
                    )
                })
            }

            override fun onError(throwable: Throwable) {
                mView.showOriginal(init.original)
            }
        })

    }

    /**
     * Returns early until the view is created. Media items clear loading, small and original;
     * items with picInfo show the original without the origin button; all others go through
     * checkPlayRule. The checkbox state comes from init's picInfo, defaulting to unselected.
     */
    private fun checkAndLoad(item: GalleryItem, autoLoad: Boolean) {
        if (!mView.isCreated) {
            return
        }
        if (item.mediaInfo != null) {
            mView.showLoading(false)
            mView.showSmall(null, false)
            mView.showOriginal(null)
        } else {
            mView.showLoading(true)
            if (item.picInfo != null) {
                mView.showOriginal(item.original)
                mView.setShowOriginButton(false)
            } else {
                checkPlayRule(autoLoad)
            }
        }
        val selected: Boolean = mModel.init.picInfo?.selected ?: false
        val showBox = mFrom == 4
        mView.showCheckBox(showBox, selected, mSupportListener!!.selectCount)
    }

    /**
     * Non-http URLs, such as local paths, are shown at once as the original. Otherwise a GIF URL
     * is shown directly, a long image is checked through ImageLoader, and any other image goes
     * through Glide as a bitmap.
     */
    private fun checkCache(autoLoadOrigin: Boolean) {
        val imageData: GalleryMediaData = mModel.init.original ?: return
        if (TextUtils.isEmpty(imageData.url)) return
        if (!TextUtils.isEmpty(imageData.url) && !imageData.url.lowercase(Locale.ENGLISH)
                .startsWith("http")
        ) {
            mView.setShowOriginButton(false)
            mView.showOriginal(imageData)
            return
        }
        var isGif = false
        var isLongImg = false
        if (!TextUtils.isEmpty(imageData.url)) {
            // A URL counts as GIF if "gif" appears anywhere in it, ignoring case.
            isGif = imageData.url.lowercase(Locale.ENGLISH)
                .contains("gif")
            // A picture at least three times taller than wide counts as a long image
            val ratio = imageData.height.toFloat() / imageData.width.toFloat()
            // The width check keeps a zero width, whose ratio is infinite or NaN, from counting as
            // long; for example 1000x3200 gives 3.2 and counts, while 1000x2999 gives 2.999 and
            // does not.
            isLongImg = imageData.width > 0 && ratio >= 3f
        }
        if (isGif) {
            mView.showOriginal(mModel.init.original)
        } else if (isLongImg) {
            // Both probes pass a ProgressUrl whose needDownload returns false; when the listener
            // reports an intercepted download, the small image and origin button are shown instead
            // of the original.
            ImageLoader.with(mContext.activity)
                .urlModel(ProgressUrl(imageData.url,
                    object : ProgressListenerAdapter() {
                        override fun onInterrceptDownload() {
                            mHandler.post {
                                if (mFrom != 3 && mFrom != 4) {
                                    mView.setShowOriginButton(true)
                                    // Long images always pass true here, whatever autoLoadOrigin
                                    // was.
                                    mView.showSmall(mModel.init.small, true)
                                }
                            }
                        }

                        override fun needDownload(): Boolean {
                            return false
                        }
                    }))
                .diskCacheStrategy(CacheStrategy.RESOURCE)
                .priority(PriorityMode.IMMEDIATE)
                .override(imageData.width, imageData.height)
                .loadFileAsync(object : ImageConfig.DownloadListener {
                    override fun onStart(key: String) {
                    }

                    // Only a successful file load swaps to the original; a failure leaves whatever
                    // the intercept path showed.
                    override fun onSuccess(key: String, resource: File) {
                        mView.setShowOriginButton(false)
                        mView.showOriginal(mModel.init.original)
                    }

                    override fun onFail(key: String) {
                    }
                })
        } else {
            GlideApp.with(mContext.activity)
                .asBitmap()
                .load(ProgressUrl(
                    imageData.url,
                    object : ProgressListenerAdapter() {
                        override fun onInterrceptDownload() {
                            mHandler.post {
                                if (mFrom != 3 && mFrom != 4) {
                                    mView.setShowOriginButton(true)
                                    mView.showSmall(mModel.init.small, autoLoadOrigin)
                                    // On this path the small version becomes the save item; a
                                    // ready bitmap instead reports the original.
                                    getSavePicItem(false)
                                }
                            }
                        }

                        override fun needDownload(): Boolean {
                            return false
                        }
                    }))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(imageData.width, imageData.height)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        mView.setShowOriginButton(false)
                        mView.showOriginalWithBitmap(resource)
                        getSavePicItem(true)
                    }
                })
        }

    }

    /**
     * Closes the player bound to mContainer for this item's media object; items without mediaInfo
     * are ignored.
     */
    private fun closeGifWithVideo() {
        mModel.init ?: return
        val mediaObject = mModel.init.mediaInfo
        mediaObject?.let { VideoPlayManager.getInstance().closeByContainerAndOid(mContainer, it) }
    }

    /**
     * Items from sources 3 and 4, or without a small version, show the original directly. Extended
     * info is shown only when the view is a PhotoGalleryView. With autoLoad, checkCache gets
     * false; otherwise the stored pic_show_mode decides.
     */
    override fun checkPlayRule(autoLoad: Boolean) {
        mModel.init ?: return
        val item: GalleryItem = mModel.init
        val from: Int = item.from
        if (from == 4 || from == 3) {
            mView.setShowOriginButton(false)
            mView.showOriginal(item.original)
            return
        }
        val picExtendModel = item.picExtendModel
        if (picExtendModel != null) {
            if (mView is PhotoGalleryView) {
                (mView.showExtendInfo(picExtendModel))
            }
        }
        val sp: SharePrefManager = SharePrefManager.getDefaultInstance(mContext.activity)
        // Mode 0 follows the cached network class, 1 passes true, 2 passes false, and any other
        // value loads nothing. For example, mode 0 on "wifi" calls checkCache(true), while "3g"
        // calls checkCache(false).
        val showType = sp.getInt("pic_show_mode", 0)
        if (item.small == null) {
            mView.setShowOriginButton(false)
            mView.showOriginal(item.original)
            return
        }
        if (autoLoad) {
            checkCache(false)
        } else {
            when (showType) {
                0 -> {
                    val cacheNetworkClass: String = NetUtils.getCacheNetworkClass(mContext.activity)
                    checkCache(
                        "4g" == cacheNetworkClass
                                || "5g" == cacheNetworkClass || "wifi" == cacheNetworkClass
                    )
                }
                1 -> checkCache(true)
                2 -> checkCache(false)
            }
        }
    }

    override fun getCurrentFragment(): Fragment? {
        return mCurrentFragment?.get()
    }

    /**
     * Checks that the requested variant, original or small, has a URL and reports an error through
     * the callback if not. Items from sources 4 and 3 then return without any callback. Otherwise
     * the item carries the chosen URL, the original's type and the model's position.
     */
    override fun getSavePicItem(isOrigin: Boolean) {
        if (mSavePicItemCallBack == null) {
            return
        }
        if (mModel.init != null) {
            if (isOrigin) {
                if (mModel.init.original == null || TextUtils.isEmpty(mModel.init.original.url)) {
                    mSavePicItemCallBack?.onError(
                        CommonException(
                            mContext.activity.getString(R.string.original_not_found)
                        )
                    )
                    return
                }
            } else {
                if (mModel.init.small == null || TextUtils.isEmpty(mModel.init.small.url)) {
                    mSavePicItemCallBack?.onError(
                        CommonException(
                            mContext.activity.getString(R.string.original_not_found)
                        )
                    )
                    return
                }
            }
            if (mModel.init.from == 4) return
            if (mModel.init.from == 3) return
            val item = SavePicItem()
            val imageData: GalleryMediaData? =
                if (isOrigin) mModel.init?.original else mModel.init?.small
            item.url = (imageData?.url)
            if (imageData != null) {
                item.itemType = mModel.init.original!!.type
            }
            item.position = mModel.position
            mSavePicItemCallBack?.onSuccess(item)
        } else {
            mSavePicItemCallBack?.onError(
                CommonException(
                    mContext.activity.getString(R.string.original_not_found)
                )
            )
        }
    }

    /**
     * Does nothing until setInit has supplied an item; always passes autoLoad false.
     */
    override fun loadData() {
        mModel.init?.let { checkAndLoad(it, false) }
    }

    /**
     * Marks the page hidden and stops any GIF-video playing in mContainer.
     */
    override fun onUserInVisible() {
        mModel.visible = false
        closeGifWithVideo()
    }

    override fun onUserVisible() {
        mModel.visible = true
        autoPlayGifWithVideo()
    }

    /**
     * Returns false without a listener or picInfo. Selecting is refused with a toast when the
     * listener's canSelect fails, but deselecting skips that check. A valid pic gets a GalleryItem
     * that shares init's fields, including the same PicInfo, so flipping selected also changes
     * init. For example, an unselected valid pic turns selected and returns true; a selected one
     * turns unselected and returns false.
     */
    @Synchronized
    override fun select(): Boolean {
        if (mSupportListener != null) {
            val select = GalleryItem()
            mModel.init?.picInfo ?: return false
            if (!mModel.init.picInfo.selected) {
                if (!mSupportListener!!.canSelect()) {
                    // The limit shown in the message is the literal 18 here, not a value read from
                    // the listener.
                    val text = String.format(
                        Utils.getContext()
                            .getString(R.string.image_album_max_message), 18
                    )
                    ToastUtilsNew.showToast(Utils.getContext(), text)
                    return false
                }
            }
            if (mSupportListener!!.isPicValid(mModel.init.picInfo)) {
                select.checkNet = mModel.init.checkNet
                select.mediaInfo = mModel.init.mediaInfo
                select.original = mModel.init.original
                select.picData = mModel.init.picData
                select.small = mModel.init.small
                select.picExtendModel = mModel.init.picExtendModel
                val pic: PicInfo? = mModel.init.picInfo
                if (pic != null) {
                    pic.selected = !pic.selected
                }
                select.picInfo = pic
                mSupportListener!!.getSelectItem(select)
                mView.showCheckBox(
                    mFrom == 4,
                    mModel.init.picInfo.selected,
                    mSupportListener!!.selectCount
                )
                // An invalid pic falls through to false with its selected state unchanged.
                return select.picInfo?.selected == true
            }
        }
        return false
    }

    override fun isVisible(): Boolean {
        return mModel.visible
    }

    override fun setFragment(fragment: WeakReference<Fragment>) {
        this.mCurrentFragment = fragment
    }

    override fun setInit(init: GalleryItem) {
        this.mModel.init = init
    }

    override fun setLifeCycle(owner: LifecycleOwner) {
        this.mLifeCycle = owner
    }

    override fun getLifeCycle(): LifecycleOwner? {
        return mLifeCycle
    }

    override fun getPhotoInit(): GalleryItem? {
        return mModel.init
    }

    /**
     * Requires setSupportListener to have run first.
     */
    override fun save() {
        mSupportListener!!.savePic()
    }

    override fun start(bundle: Bundle?) {}
    /**
     * Forwards drag state to the support listener; ignored while none is set.
     */
    fun setOnDragging(dragging: Boolean) {
        if (mSupportListener != null) {
            mSupportListener!!.onDragging(dragging)
        }
    }

    override fun fromComposer(): Boolean {
        return mFrom == 3
                || mFrom == 4
    }

    override fun setPosition(position: Int) {
        mModel.position = position
    }

    fun setOnTouch(onTouch: Boolean) {
        if (mSupportListener != null) {
            mSupportListener!!.onTouch(onTouch)
        }
    }

    /**
     * from and the save callback are read once here, so later changes inside the listener are not
     * seen.
     */
    override fun setSupportListener(listener: GalleryContract.SupportListener) {
        mSupportListener = listener
        mFrom = mSupportListener!!.from
        mSavePicItemCallBack = mSupportListener!!.savePicItemCallBack()
    }

    override fun destory() {}
    override fun saveSate(outState: Bundle) {
    }

    /**
     * Leaves view creation to the view, which may receive a null parent.
     */
    override fun bindView(container: ViewGroup?): View {
        return mView.createView(container)
    }

}
