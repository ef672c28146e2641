/*
 * Drives one page of a photo gallery: it keeps the page's GalleryItem in a PhotoModel and tells
 * the PhotoContract.View which image, loading state, original button and check box to show.
 * loadData runs checkAndLoad, which for items without mediaInfo goes through checkPlayRule and
 * then checkCache. checkCache asks the image loaders for the full-size picture and falls back to
 * the small one when a download would be needed. Items with mediaInfo are played as looping GIF
 * video in a container from the view when the page becomes visible, and closed when it is hidden.
 * setSupportListener has to run before loadData, because checkAndLoad dereferences the listener
 * with !!.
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
import com.sina.wbsupergroup.video.mediaplayer.MediaController
import com.sina.wbsupergroup.video.util.AutoPlayUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageConfig
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.image.config.CacheStrategy
import com.sina.weibo.wcff.image.config.PriorityMode
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.image.glide.progress.ProgressListenerAdapter
import com.sina.weibo.wcff.image.glide.progress.ProgressUrl
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

class PhotoGalleryPresenter(
    val mContext: WeiboContext,
    val mView: PhotoContract.View,
) : PhotoContract.Presenter {

    /**
     * Holds the init item, the page position and the visibility flag; every read of the item goes
     * through here.
     */
    internal val mModel: PhotoContract.Model = PhotoModel()
    /**
     * Progress callbacks post through this main-looper handler, so their view updates run on the
     * main thread whatever thread calls them.
     */
    internal val mHandler = Handler(Looper.getMainLooper())

    /**
     * Copied from the support listener. A value of 3 or 4 hides the original button after
     * interception; only 4 marks the check box as composer.
     */
    internal var mFrom = 0
    private var mSupportListener: GalleryContract.SupportListener? = null
    /**
     * Last container handed over for playback; closeGifWithVideo passes it to close the player,
     * and it stays null until autoPlayGifWithVideo has had one.
     */
    internal var mContainer: FrameLayout? = null
    private var mLifeCycle: LifecycleOwner? = null
    /**
     * When null, getSavePicItem returns at once without reporting anything.
     */
    private var mSavePicItemCallBack: CallBack<SavePicItem>? = null
    /**
     * Held weakly so this presenter does not keep the fragment alive.
     */
    private var mCurrentFragment: WeakReference<Fragment>? = null

    override fun setPosition(position: Int) {
        this.mModel.setPosition(position)
    }

    override fun setFragment(fragment: WeakReference<Fragment>?) {
        this.mCurrentFragment = fragment
    }

    /**
     * Reads the item's own from field, not mFrom. For 3 or 4 the original is shown with no button.
     * Otherwise extended info goes to PhotoGalleryView. An item with no small image is shown in
     * full at once, and only the rest reach checkCache.
     */
    override fun checkPlayRule(autoLoad: Boolean) {
        val photoInit: GalleryItem? = mModel.getInit()
        if (photoInit != null) {
            if (photoInit.from == 4 || photoInit.from == 3) {
                mView.setShowOriginButton(false)
                mView.showOriginal(photoInit.original)
            } else {
                if (photoInit.picExtendModel != null && mView is PhotoGalleryView) {
                    mView.showExtendInfo(photoInit.picExtendModel)
                }
                if (photoInit.small == null) {
                    mView.setShowOriginButton(false)
                    mView.showOriginal(photoInit.original)
                    return
                }
                // The flag is inverted: loadData reaches here through checkPlayRule(false), so
                // checkCache gets true.
                checkCache(!autoLoad)
            }
        }
    }

    override fun start(bundle: Bundle?) {
    }

    override fun saveSate(outState: Bundle) {

    }

    override fun setInit(init: GalleryItem) {
        mModel.init = init
    }

    override fun getPhotoInit(): GalleryItem? {
        return mModel.init
    }

    override fun loadData() {
        val photoInit: GalleryItem? = mModel.getInit()
        if (photoInit != null) {
            checkAndLoad(photoInit)
        }
    }

    /**
     * Returns null both when no reference was set and when the fragment has been collected.
     */
    override fun getCurrentFragment(): Fragment? {
        return if (mCurrentFragment != null) {
            mCurrentFragment!!.get()
        } else {
            null
        }
    }

    override fun save() {

    }

    override fun isVisible(): Boolean {
        return mModel.getVisible()
    }

    /**
     * The visible flag is set before playback starts, and the same order is used when hiding.
     */
    override fun onUserVisible() {
        mModel.setVisible(true)
        autoPlayGifWithVideo()
    }

    override fun onUserInVisible() {
        mModel.setVisible(false)
        closeGifWithVideo()
    }


    /**
     * Shared by every GIF playback: the clip always replays, no replay overlay or select button is
     * shown, touch settings are off, and tapping the video finishes the whole activity.
     */
    internal val mVideoCardListener: VideoCardListener = object : VideoCardAdapter() {
        override fun needReplay(): Boolean {
            return true
        }

        override fun canTurnPage(): Boolean {
            return true
        }

        override fun showSelectButton(): MediaController.SelectButtonType {
            return MediaController.SelectButtonType.NONE
        }

        override fun needShowReplayView(): Boolean {
            return false
        }

        override fun onVideoClick() {
            mContext.getActivity().finish()
        }

        override fun needTouchSetting(): Boolean {
            return false
        }
    }

    /**
     * Does nothing unless the item has mediaInfo. A null container or an error from the view falls
     * back to showing the original image instead of video.
     */
    private fun autoPlayGifWithVideo() {
        val photoGalleryFragmentInit = mModel.init
        photoGalleryFragmentInit?.let { gIt ->
            val mediaDataObject = gIt.mediaInfo
            mediaDataObject?.let { medias ->
                mView.getVideoContainer(object : SimpleCallBack<FrameLayout?>() {
                    override fun onSuccess(result: FrameLayout?) {
                        if (result == null) {
                            mView.showOriginal(gIt.original)
                            return
                        }
                        if (result.visibility != View.VISIBLE) {
                            result.visibility = View.VISIBLE
                        }
                        mContainer = result
                        // Playback is queued on the container rather than started inline, so it
                        // runs after the visibility change above. The original's URL is reported
                        // for saving first.
                        mContainer!!.post {
                            getSavePicItem(true)
                            AutoPlayUtils.setLooping(true)
                            AutoPlayUtils.play(
                                medias,
                                mContainer,
                                mVideoCardListener,
                                false,
                                VideoPlayManager.PlayType.GIF_AUTO,
                                null,
                                mContext
                            )
                        }
                    }

                    override fun onError(throwable: Throwable?) {
                        mView.showOriginal(gIt.original)
                    }
                })
            }
        }

    }

    /**
     * mContainer may still be null if playback never started; the media data is passed either way.
     */
    private fun closeGifWithVideo() {
        val photoGalleryFragmentInit = mModel.init
        photoGalleryFragmentInit?.let {
            val mediaData = it.mediaInfo
            mediaData?.let {
                VideoPlayManager.getInstance().closeByContainerAndOid(mContainer, mediaData)
            }
        }

    }

    /**
     * Returns early until the view is created. Media items clear the images and the spinner, since
     * playback starts on visibility. Items with picInfo show the original directly. All others go
     * through checkPlayRule.
     */
    private fun checkAndLoad(photoInit: GalleryItem) {
        if (!mView.isCreated()) {
            return
        }
        val mediaInfo = photoInit.mediaInfo
        val isComposer = mFrom == 4
        if (mediaInfo != null) {
            mView.showLoading(false)
            mView.showSmall(null, false)
            mView.showOriginal(null)
        } else {
            mView.showLoading(true)
            if (photoInit.picInfo != null) {
                mView.showOriginal(photoInit.original)
                mView.setShowOriginButton(false)
            } else {
                checkPlayRule(false)
            }
        }
        // Runs after every branch. selected is false when the item has no picInfo, and only mFrom
        // 4 counts as composer here.
        val selected = if (mModel.getInit().picInfo != null) mModel.getInit().picInfo.selected else false
        mView.showCheckBox(isComposer, selected, mSupportListener!!.selectCount)
    }

    /**
     * Returns silently when there is no original or its URL is empty. A URL not starting with
     * "http" (case-insensitive) is shown directly without the button.
     */
    private fun checkCache(autoLoadOrigin: Boolean) {
        val photo = mModel.getInit()!!.original ?: return
        if (TextUtils.isEmpty(photo.url)) {
            return
        }
        if (!photo.url.lowercase(Locale.ENGLISH).startsWith("http")) {
            mView.setShowOriginButton(false)
            mView.showOriginal(photo)
            return
        }
        var gif = false
        var longImage = false
        if (!TextUtils.isEmpty(photo.url)) {
            // Any "gif" substring anywhere in the lowercased URL counts, so "…/a.GIF?x=1" is
            // treated as a GIF and shown directly without probing.
            gif = photo.url.lowercase(Locale.ENGLISH).contains("gif")
            // Long image: height at least three times the width
            longImage =
                photo.width > 0 && photo.height.toFloat() / photo.width.toFloat() >= 3.toFloat()
        }
        if (gif) {
            mView.showOriginal(mModel.init!!.original)
        } else if (longImage) {
            // Long images load to a file at full size. The listener answers false to needDownload;
            // if onInterrceptDownload is then called, the small image is shown with the original
            // button. Success shows the original instead.
            ImageLoader.with(mContext.getActivity()).urlModel(ProgressUrl(photo.url, object : ProgressListenerAdapter() {
                override fun needDownload(): Boolean {
                    return false
                }

                override fun onInterrceptDownload() {
                    mHandler.post {
                        // Pages with mFrom 3 or 4 get no button and keep whatever is already
                        // shown.
                        if (mFrom == 3 || mFrom == 4) {
                            return@post
                        }
                        mView.setShowOriginButton(true)
                        mView.showSmall(mModel.init!!.small, true)
                    }
                }
            })).diskCacheStrategy(CacheStrategy.RESOURCE)
                .priority(PriorityMode.IMMEDIATE).override(photo.width, photo.height)
                .loadFileAsync(object : ImageConfig.DownloadListener {
                    override fun onSuccess(url: String, resourceFile: File) {
                        mView.setShowOriginButton(false)
                        val original: GalleryMediaData? = mModel.getInit()!!.original
                        mView.showOriginal(original)
                    }

                    override fun onStart(url: String) {}
                    override fun onFail(url: String) {}
                })
        } else {
            // Other images load as a bitmap through Glide. A ready bitmap is shown at once and the
            // original URL is reported for saving. If interception happens, the small image is
            // shown, autoLoadOrigin is passed on, and the small URL is reported instead.
            GlideApp
                .with(mContext.getActivity())
                .asBitmap()
                .load(ProgressUrl(photo.url, object : ProgressListenerAdapter() {
                    override fun needDownload(): Boolean {
                        return false
                    }

                    override fun onInterrceptDownload() {
                        mHandler.post {
                            if (mFrom == 3 || mFrom == 4) {
                                return@post
                            }
                            mView.setShowOriginButton(true)
                            mView.showSmall(mModel.init!!.small, autoLoadOrigin)
                            getSavePicItem(false)
                        }
                    }
                }))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(photo.width, photo.height)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        mView.setShowOriginButton(false)
                        mView.showOriginalWithBitmap(resource)
                        getSavePicItem(true)
                    }
                })
        }
    }

    /**
     * True for both 3 and 4, whereas checkAndLoad treats only 4 as composer.
     */
    override fun fromComposer(): Boolean {
        return mFrom == 3 || mFrom == 4
    }

    /**
     * Synchronized on the presenter. Refuses only when the item is currently unselected and the
     * listener says no more can be selected. picInfo is toggled in place, so the model's item
     * changes too. A copy carrying the new state is passed to getSelectItem. Returns false with no
     * picInfo.
     */
    @Synchronized
    override fun select(): Boolean {
        if (mSupportListener != null) {
            val item = GalleryItem()
            val photoInit = mModel.getInit()
            if (photoInit != null) {
                if (photoInit.picInfo?.selected == false && !mSupportListener!!.canSelect()) {
                    return false
                }
                item.checkNet = photoInit.checkNet
                item.mediaInfo = photoInit.mediaInfo
                item.original = photoInit.original
                item.picData = photoInit.picData
                item.small = photoInit.small
                item.picExtendModel = photoInit.picExtendModel
                val picInfo = photoInit.picInfo
                if (picInfo != null) {
                    picInfo.selected = !picInfo.selected
                }
                item.picInfo = picInfo
                mSupportListener!!.getSelectItem(item)
                return if (item.picInfo != null) {
                    item.picInfo.selected
                } else {
                    false
                }
            }
        }
        return false
    }

    /**
     * A null listener clears the reference but leaves mFrom and the save callback as they were.
     */
    override fun setSupportListener(listener: GalleryContract.SupportListener?) {
        mSupportListener = listener
        val supportListener = mSupportListener
        if (supportListener != null) {
            mFrom = supportListener.from
            mSavePicItemCallBack = listener?.savePicItemCallBack()
        }
    }

    override fun bindView(container: ViewGroup?): View {
        return mView.createView(container)
    }

    override fun destory() {

    }

    override fun setLifeCycle(lifecycleOwner: LifecycleOwner?) {
        mLifeCycle = lifecycleOwner
    }

    override fun getLifeCycle(): LifecycleOwner? {
        return mLifeCycle
    }

    /**
     * All three missing-data cases report the same original_not_found error, even when the small
     * image is the missing one. Items whose own from is 3 or 4 return without calling the callback
     * at all.
     */
    override fun getSavePicItem(isOriginal: Boolean) {
        if (mSavePicItemCallBack == null) {
            return
        }
        val photoInit = mModel.getInit()
        if (photoInit == null) {
            mSavePicItemCallBack?.onError(
                CommonException(
                    mContext.activity.getString(
                        R.string.original_not_found
                    )
                )
            )
            return
        }

        if (isOriginal && (photoInit.original == null || TextUtils.isEmpty(photoInit.original?.url))) {
            mSavePicItemCallBack?.onError(CommonException(mContext.activity.getString(R.string.original_not_found)))
            return
        }
        if (!isOriginal && (photoInit.small == null || TextUtils.isEmpty(photoInit.small?.url))) {
            mSavePicItemCallBack?.onError(CommonException(mContext.activity.getString(R.string.original_not_found)))
            return
        }
        if (mModel.init!!.from == 4 || mModel.init!!.from == 3) {
            return
        }
        // The URL comes from the chosen image, but itemType always comes from the original.
        // Position is the one given to setPosition.
        val dataItem: SavePicItem = SavePicItem()
        val photo = if (isOriginal) photoInit.original else photoInit.small
        dataItem.url = photo!!.url
        dataItem.itemType = photoInit.original!!.type
        dataItem.position = mModel.position
        mSavePicItemCallBack?.onSuccess(dataItem)
    }

}
