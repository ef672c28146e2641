/*
 * Drives a paged image gallery. It builds a pager adapter over the view, fills it from the
 * GalleryInit held by the model, and keeps the page counter and download button in step as pages
 * change. setInit must precede start, and bindView must precede start, because start reads the
 * model's init and writes into the adapter that bindView creates. A support listener handed to the
 * adapter routes page-level events back here: selection toggles, pic validity checks, touch and
 * drag, and save requests. Saving checks storage permissions first, and when init asks for it the
 * picture list is refetched off the UI thread and swapped in on it.
 */
package com.sina.wbsupergroup.gallery

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.ViewPager
import com.sina.wbsupergroup.foundation.business.impls.SimpleCallBack
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData
import com.sina.wbsupergroup.foundation.handler.CommonExceptionHandler
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.gallery.manager.GalleryPagerAdapter
import com.sina.wbsupergroup.gallery.model.GalleryInit
import com.sina.wbsupergroup.gallery.model.SavePicItem
import com.sina.wbsupergroup.sdk.composer.ComposerUtils
import com.sina.wbsupergroup.sdk.models.PicInfoSize
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.model.PicInfo
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import com.sina.weibo.wcff.utils.PermissionManager
import androidx.core.content.ContextCompat

open class GalleryPresenter
(private val mContext: WeiboContext, mView: GalleryContract.View) : GalleryContract.Presenter {

    // Set through setLifeCycle; getLifeCycle asserts non-null, so setLifeCycle must be called
    // before anything asks for the owner.
    private var mLifeCycle: LifecycleOwner? = null

    // Created in bindView; start and the reload in loadMoreBlogPic both use it, so calling them
    // before bindView throws because the lateinit is still unset.
    protected lateinit var mPagerAdapter: GalleryPagerAdapter

    var mView: GalleryContract.View
    var mModel: GalleryContract.Model
    // Selection seeded from GalleryInit.selectedItems in start and toggled by setSelectItem; its
    // picInfos are what is returned as the activity result.
    protected var mSelectItems: MutableList<GalleryItem> = ArrayList()

    // Handed to page content through the support listener's savePicItemCallBack. A null item hides
    // the download button; a non-null one shows it and stores the item in the model so that
    // savePic can later fetch it for the current page.
    protected var savePicCallback: SimpleCallBack<SavePicItem> = object : SimpleCallBack<SavePicItem>() {

        override fun onError(error: Throwable) {
            super.onError(error)
            CommonExceptionHandler.showExceptionToast(mContext, error)
        }

        override fun onSuccess(item: SavePicItem?) {
            super.onSuccess(item)
            if (item == null) {
                this@GalleryPresenter.mView.showDownload(false)
            } else {
                this@GalleryPresenter.mView.showDownload(true)
                mModel.setMemorySavePicItem(item)
            }
        }
    }

    // The model is always a GalleryModel, so every subclass shares the same storage for init and
    // saved pic items.
    init {
        this.mModel = GalleryModel(mContext)
        this.mView = mView
    }

    // On each page selection the counter note is refreshed first, then subclasses react through
    // extraPageChangeAction.
    private val mPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            updateNotes()
            extraPageChangeAction(position)
        }
    }

    // Order matters: the view is created first, then the adapter is built on the activity's
    // support fragment manager and given the support listener. The context's activity must be a
    // FragmentActivity or the cast throws, and the listener must not have been cleared by destory
    // or the !! throws.
    override fun bindView(container: ViewGroup?): View {
        val view = mView.createView(container)
        val activity = mContext.activity as FragmentActivity
        mPagerAdapter = GalleryPagerAdapter(mContext, activity.supportFragmentManager)
        mPagerAdapter.setSupportListener(mSupportListener!!)
        mView.setPagerAdapter(mPagerAdapter)
        mView.addOnPageListener(mPageChangeListener)
        return view
    }

    // The note is 1-based: on the third of eight pages getCurrentItem returns 2 and the note reads
    // "3/8". From values 5 and 9 show an empty note instead, and 3 and 4, the values
    // isFromComposer checks, disable the download button. Nothing changes when init is null or its
    // items are null or empty.
    private fun updateNotes() {
        val galleryInit = mModel.init
        if (galleryInit != null) {
            val items = galleryInit.items
            if (items != null && items.size != 0) {
                val position = mView.getCurrentItem() + 1
                val size = items.size
                if (galleryInit.from != 5 && galleryInit.from != 9) {
                    mView.setNote("$position/$size")
                } else {
                    mView.setNote("")
                }

                if (galleryInit.from != 3 && galleryInit.from != 4) {
                    mView.setEnableShowDownload(true)
                } else {
                    mView.setEnableShowDownload(false)
                }

            }
        }
    }

    // Hook for subclasses; runs after updateNotes on every page selection.
    override fun extraPageChangeAction(position: Int) {}

    override fun getCurrentGallery(): GalleryItem? {
        return null
    }

    override fun getCurrentItem(): Int {
        return mView.getCurrentItem()
    }

    override fun getCurrentItem(item: GalleryItem?): Int {
        return 0
    }

    protected fun getFrom(): Int {
        return mModel.init.from
    }

    override fun getLifeCycle(): LifecycleOwner {
        return mLifeCycle!!
    }

    override fun isLike(): Boolean {
        return false
    }

    override fun giveOrCancelLike(): Boolean {
        return false
    }

    override fun handleBackPressed(): Boolean {
        return false
    }

    // Items get their from value and reach the adapter, which is refreshed before jumping to
    // targetIndex so that the target page exists. The selection is then seeded and the note
    // computed for that page. items must be non-null here. The optional reload runs last, after
    // the initial list is shown.
    override fun start(bundle: Bundle?) {
        val galleryInit = mModel.init
        if (galleryInit != null) {
            this.setFromForItem(galleryInit.items, galleryInit.from)
            val items = galleryInit.items
            mPagerAdapter.setFeedItems(items!!)
            mPagerAdapter.notifyDataSetChanged()
            mView.setCurrentItem(galleryInit.targetIndex)
            checkSelect(galleryInit.selectedItems)
            updateNotes()
            if (galleryInit.loadMorePIc) {
                loadMoreBlogPic()
            }
        }

    }

    private fun loadMoreBlogPic() {
        // Runs on the ConcurrentManager executor. Any exception is only logged. The item list is
        // only replaced on the UI thread once every item has been built.
        ConcurrentManager.getInsance().execute(Runnable {
            try {
                // params1 is sent as isGetLongText and params2 as id, both taken unchanged from
                // GalleryInit.
                val longTextParam = mModel.init.params1
                val netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                val getParams = Bundle()
                getParams.putString("id", mModel.init.params2)
                getParams.putString("isGetLongText", longTextParam)
                val param = RequestParam.Builder().setWeibiContext(mContext).setUrl("https://app.example/status/show").addGetParam(getParams).build()
                val dateFormat = Status.dateFormat
                val response = netWorkManager.post(param)

                // The response body is parsed into a Status whose picInfos must be non-null;
                // otherwise the !! throws, the error is only logged and the current items stay as
                // they were.
                val currentBlog = Status(response.string)
                val loadedItems: MutableList<GalleryItem> = ArrayList()

                for (index in 0 until currentBlog.picInfos!!.size) {
                    val item = GalleryItem()
                    loadedItems.add(transferPicInfoToGalleryItem(item, currentBlog.picInfos!![index]))
                }

                // The list held by init is cleared and refilled in place rather than replaced, and
                // the adapter is updated with that same list on the UI thread.
                mContext.activity.runOnUiThread {
                    try {
                        val items = mModel.init.items
                        items!!.clear()
                        items.addAll(loadedItems)
                        mPagerAdapter.updateFeedItemsData(items)
                    } catch (e: Throwable) {
                        LogUtils.e(e)
                    }
                }
            } catch (e: Throwable) {
                LogUtils.e(e)
            }

        })
    }

    // Fills item in place and returns it. With picStatus 1, original comes from largest and small
    // from middleplus; otherwise only original is set, from large. A null picInfo leaves item
    // untouched.
    private fun transferPicInfoToGalleryItem(item: GalleryItem, picInfo: com.sina.wbsupergroup.sdk.models.PicInfo?): GalleryItem {
        if (picInfo != null) {
            val originalData = GalleryMediaData("")
            val smallData = GalleryMediaData("")
            val largeData = GalleryMediaData("")
            if (picInfo.picStatus == 1) {
                val largest = picInfo.largest
                val picType = GalleryMediaData.WB_MEDIA_TYPE.PIC
                originalData.setType(picType)
                var isGif = false
                if (largest != null) {
                    originalData.setUrl(largest.url)
                    originalData.width = largest.width
                    originalData.height = largest.height
                    // GIF detection compares the size's type string with the enum name while
                    // ignoring case, so "gif" and "GIF" both match.
                    if (largest.type.equals(GalleryMediaData.WB_MEDIA_TYPE.GIF.toString(), ignoreCase = true)) {
                        originalData.setType(GalleryMediaData.WB_MEDIA_TYPE.GIF)
                        isGif = true
                    }
                }

                originalData.setObjectId(picInfo.objectId)
                // A video URL replaces the largest picture as original, unless that picture was a
                // GIF, which keeps priority.
                if (!TextUtils.isEmpty(picInfo.video) && !isGif) {
                    originalData.setUrl(picInfo.video)
                    originalData.setType(GalleryMediaData.WB_MEDIA_TYPE.VIDEO)
                }

                val middleplus = picInfo.middleplus
                smallData.setType(picType)
                if (middleplus != null) {
                    smallData.setUrl(middleplus.url)
                    smallData.width = middleplus.width
                    smallData.height = middleplus.height
                    if (middleplus.type.equals(GalleryMediaData.WB_MEDIA_TYPE.GIF.toString(), ignoreCase = true)) {
                        smallData.setType(GalleryMediaData.WB_MEDIA_TYPE.GIF)
                    }
                }

                smallData.setObjectId(picInfo.objectId)
                item.original = originalData
                item.small = smallData
            } else {
                var large = picInfo.large
                val picType = GalleryMediaData.WB_MEDIA_TYPE.PIC
                largeData.setType(picType)
                if (large != null) {
                    // For GIFs the original size is preferred over large. If original is missing
                    // or the NULL sentinel, the check below falls back to large while keeping the
                    // GIF type.
                    if (large.type.equals(GalleryMediaData.WB_MEDIA_TYPE.GIF.toString(), ignoreCase = true)) {
                        large = picInfo.original
                        if (large == null || large === PicInfoSize.NULL) {
                            large = picInfo.original
                        }
                        largeData.setType(GalleryMediaData.WB_MEDIA_TYPE.GIF)
                    }

                    if (large == null || large === PicInfoSize.NULL) {
                        large = picInfo.large
                    }

                    largeData.setUrl(large!!.url)
                    largeData.width = large.width
                    largeData.height = large.height
                }

                largeData.setObjectId(picInfo.objectId)
                item.original = largeData
            }
        }

        return item
    }

    override fun saveSate(outState: Bundle) {}

    override fun setFollow(follow: Int) {
    }

    override fun setInit(init: GalleryInit) {
        mModel.init = init
    }

    override fun setLifeCycle(owner: LifecycleOwner) {
        mLifeCycle = owner
    }

    // Runs when the observed lifecycle is destroyed, if this presenter is registered as its
    // observer, and clears the support listener through destory.
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner?) {
        this.destory()
    }

    override fun updateCommentCount(count: Int) {
    }

    override fun isFromComposer(): Boolean {
        // True only when from is 3 or 4; false when no init has been set.
        return if (mModel.init != null) mModel.init.from == 3 || mModel.init.from == 4 else false
    }

    override fun savePic() {
        // Both storage permissions are checked. If any is denied, a request is made and saving
        // resumes in handleRequestPermissionsResult.
        val missingPermissions = this.checkRequiredPermissions(*arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"))
        if (missingPermissions.isEmpty()) {
            // Looks up the item that savePicCallback stored, keyed by the current page index.
            this.savePic(mModel.getMemorySavePicItem(getCurrentItem()))
        } else {
            this.requestRequiredPermissions(missingPermissions)
        }

    }

    private fun savePic(item: SavePicItem?) {
        // A true result means the picture was saved and a false one is reported as original not
        // found; errors show a failure toast.
        mModel.savePic(item, object : SimpleCallBack<Boolean>() {
            override fun onSuccess(saved: Boolean) {
                super.onSuccess(saved)
                if (saved) {
                    ToastUtils.showShortToast(R.string.save_pic_success)
                } else {
                    ToastUtils.showShortToast(R.string.original_not_found)
                }

            }

            override fun onError(error: Throwable) {
                super.onError(error)
                ToastUtils.showShortToast(R.string.save_pic_failed)
            }
        })
    }

    override fun deleteGalleryItem(): Boolean {
        return false
    }

    /*
     * @method setOnGalleryTouch when touch the gallery,this method will be called
     */
    protected open fun setOnGalleryTouch(isTouch: Boolean) {}

    protected fun setOperationViewVisible(isVisible: Boolean) {
        mView.setOperationViewVisible(isVisible)
    }


    override fun destory() {
        mSupportListener = null
    }

    // Initialized after the init block in declaration order, so it exists before bindView can run;
    // destory sets it to null. Each method forwards to the matching presenter method, so page
    // content never touches the presenter directly.
    protected var mSupportListener: GalleryContract.SupportListener? = object : GalleryContract.SupportListener {
        override fun getFrom(): Int {
            return this@GalleryPresenter.getFrom()
        }

        override fun isPicValid(picInfo: PicInfo): Boolean {
            return this@GalleryPresenter.isPicValid(picInfo)
        }

        override fun getSelectCount(): Int {
            return mSelectItems.size
        }

        // Toggles the selection through setSelectItem while holding the listener object's own
        // lock.
        @Synchronized
        override fun getSelectItem(item: GalleryItem) {
            this@GalleryPresenter.setSelectItem(item)
        }

        override fun savePic() {
            this@GalleryPresenter.savePic()
        }

        override fun savePicItemCallBack(): CallBack<SavePicItem> {
            return savePicCallback
        }

        override fun canSelect(): Boolean {
            return this@GalleryPresenter.canSelect()
        }

        override fun onTouch(isTouch: Boolean) {
            this@GalleryPresenter.setOnGalleryTouch(isTouch)
        }

        override fun onDragging(isDragging: Boolean) {
            this@GalleryPresenter.setOperationViewVisible(isDragging)
        }
    }

    /*
     * @method canSelect check the composer select size is not out of the max size
     */
    protected fun canSelect(): Boolean {
        val galleryInit = mModel.init
        if (galleryInit != null) {
            // Only items whose picInfo is flagged selected are counted. With currentMaxSelectNum 9
            // and nine counted the result is false, so a tenth pick is refused. Returns false
            // without init.
            var selectedCount = 0

            for (item in mSelectItems) {
                val picInfo = item.picInfo
                if (picInfo != null && picInfo.selected) {
                    ++selectedCount
                }
            }

            return selectedCount < mModel.init.currentMaxSelectNum
        } else {
            return false
        }
    }

    // Replaces the selection with the given items; null leaves it empty.
    @Synchronized
    private fun checkSelect(selectedItems: List<GalleryItem>?) {
        mSelectItems.clear()
        if (selectedItems != null) {
            mSelectItems.addAll(selectedItems)
        }

    }

    /*
     * @method isPicValid 公共部分的图片合法性检测
     */
    protected fun isPicValid(picInfo: PicInfo?): Boolean {
        return if (mModel.init != null) {
            ComposerUtils.checkPicValid(picInfo, mModel.init.albumConfig)
        } else false
    }

    /*
     * @method setSelectItem toggles the item in the selection and returns the selected pics as the activity result
     */
    protected fun setSelectItem(item: GalleryItem?) {
        if (item != null) {
            var removed = false

            val iterator = mSelectItems.iterator()
            while (iterator.hasNext()) {
                val selectedPicInfo = iterator.next().picInfo
                if (selectedPicInfo != null) {
                    val picInfo = item.picInfo
                    // Items are matched by reference identity of localId (===), not by equals, and
                    // only the first match is removed.
                    if (picInfo != null && selectedPicInfo.localId === picInfo.localId) {
                        removed = true
                        iterator.remove()
                        break
                    }
                }
            }

            // An item not already present is added only when its picInfo is flagged selected, so a
            // deselected item is never added.
            if (!removed) {
                val picInfo = item.picInfo
                if (picInfo != null && picInfo.selected) {
                    mSelectItems.add(item)
                }
            }

            // Every call writes the whole current selection, not just the toggled item, as the
            // RESULT_OK result under "composer_pic_select".
            val selectedPics: MutableList<PicInfo> = ArrayList()

            for (selectedItem in mSelectItems) {
                val picInfo = selectedItem.picInfo
                if (picInfo != null) {
                    selectedPics.add(picInfo)
                }
            }

            val intent = Intent()
            intent.putParcelableArrayListExtra("composer_pic_select", selectedPics as java.util.ArrayList<out Parcelable>)
            mContext.activity.setResult(Activity.RESULT_OK, intent)
        }
    }

    /*
     * @method setFromForItem sets the from value on every item
     */
    private fun setFromForItem(items: MutableList<GalleryItem>?, from: Int) {
        if (items != null) {
            for (item in items) {
                item.from = from
            }
        }

    }

    override fun handleRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the request code used by requestRequiredPermissions is handled. On success savePic
        // is retried, and it re-checks permissions before saving.
        if (requestCode == PERMISSION_REQUEST_CODE_REQUIRED) {
            if (this.checkRequiredGrantResults(grantResults)) {
                savePic()
            } else {
                ToastUtils.showShortToast(mContext.activity.resources.getString(R.string.save_pic_failed) + " " + mContext.activity.resources.getString(R.string.ask_for_storage_permission))
            }
        }

    }

    private fun checkRequiredPermissions(vararg permissions: String): List<String> {
        val missingPermissions: MutableList<String> = ArrayList()
        val permissionArray = permissions
        val lastIndex = permissions.lastIndex

        for (index in 0..lastIndex) {
            val permission = permissionArray[index]
            // Only permissions reported as denied are collected; an empty list means saving can go
            // ahead.
            if (ContextCompat.checkSelfPermission(mContext.activity, permission) == PackageManager.PERMISSION_DENIED) {
                missingPermissions.add(permission)
            }
        }

        return missingPermissions
    }

    private fun requestRequiredPermissions(permissions: List<String>) {
        PermissionManager.requestPermissions(mContext.activity, permissions.toTypedArray(), PERMISSION_REQUEST_CODE_REQUIRED)
    }

    // True only when there is at least one result and none is denied; an empty array, as when the
    // request is cancelled, counts as failure.
    private fun checkRequiredGrantResults(grantResults: IntArray): Boolean {
        if (grantResults.isNotEmpty()) {
            val results = grantResults
            val lastIndex = grantResults.lastIndex

            for (index in 0..lastIndex) {
                if (results[index] == PackageManager.PERMISSION_DENIED) {
                    return false
                }
            }

            return true
        } else {
            return false
        }
    }

    companion object {

        /**
         * Request code linking requestRequiredPermissions to handleRequestPermissionsResult.
         */
        private val PERMISSION_REQUEST_CODE_REQUIRED = 1003
    }
}
