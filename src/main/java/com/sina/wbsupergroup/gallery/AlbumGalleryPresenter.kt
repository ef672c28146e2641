/*
 * Drives a paged picture gallery for an album: it builds the ViewPager adapter, tracks which
 * pictures are selected for the composer, and handles liking, deleting and permission-checked
 * saving of the current picture. It also listens on an event bus to refresh user data. Most
 * methods read the GalleryInit held in mModel.init and index it by the view's current page.
 * Construction registers the bus observer and destory unregisters it. bindView must run before
 * start, because start uses the lateinit adapter, and setInit must come before start or start does
 * nothing.
 */
package com.sina.wbsupergroup.gallery

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.ViewPager
import com.sina.wbsupergroup.foundation.action.BroadcastAlbumEvent
import com.sina.wbsupergroup.foundation.business.impls.SimpleCallBack
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.foundation.gallery.GalleryDataManager
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData
import com.sina.wbsupergroup.foundation.handler.CommonExceptionHandler
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.gallery.manager.GalleryPagerAdapter
import com.sina.wbsupergroup.gallery.model.GalleryInit
import com.sina.wbsupergroup.gallery.model.SavePicItem
import com.sina.wbsupergroup.sdk.composer.ComposerUtils
import com.sina.wbsupergroup.sdk.models.PhotoExtendModel
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.model.PicInfo
import com.sina.weibo.wcff.utils.PermissionManager
import com.sina.weibo.wcff.utils.WeiboDialog
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import java.util.Locale
import androidx.core.content.ContextCompat

class AlbumGalleryPresenter(private val mContext: WeiboContext, @JvmField internal val mView: GalleryContract.View) : GalleryContract.Presenter{
    /**
     * Built from the same context; its init field is filled by setInit and is read by nearly every
     * method below.
     */
    @JvmField internal val mModel: GalleryContract.Model = GalleryModel(mContext)
    private var mLifeCycle: LifecycleOwner? = null
    private lateinit var mPagerAdapter : GalleryPagerAdapter
    /**
     * Selected pictures. checkSelect rebuilds it in picIndex order and getSelectItem toggles
     * entries in it; its PicInfo list is what gets returned to the calling activity.
     */
    private val mSelectItems = mutableListOf<GalleryItem>()
    /**
     * Last ViewPager scroll state. 1 is SCROLL_STATE_DRAGGING, which onPageScrolled checks so the
     * edge toast only appears while the user drags.
     */
    private var currentScrollState = 0

    private var mAlbumEventObserver: AlbumEventObserver? = null


    /**
     * Holds the presenter through a WeakReference, so the bus registration alone does not keep the
     * presenter reachable. Only events of type 1 are acted on.
     */
    class AlbumEventObserver(profileFragmentPresenter:AlbumGalleryPresenter) {
        private val mProfileFragmentPresenterRef: WeakReference<AlbumGalleryPresenter> = WeakReference(profileFragmentPresenter)

        @Subscribe
        fun onNotifyAction(event: BroadcastAlbumEvent?) {
            val presenter = mProfileFragmentPresenterRef.get()
            if (presenter != null && event != null ) {
                if (event.type == 1){
                    val galleryItem: GalleryItem? = event.galleryItem
                    presenter.updateUserInfo(galleryItem!!)
                }
            }
        }
    }


    /**
     * Registers the observer as soon as the presenter is constructed; destory is the matching
     * unregister.
     */
    init {
        if (mAlbumEventObserver == null) {
            mAlbumEventObserver = AlbumEventObserver(this)
            BusSaferUtil.safeRegister(mAlbumEventObserver)
        }
    }

    override fun getCurrentItem(): Int {
        return mView.getCurrentItem()
    }

    /**
     * Throws if setLifeCycle has not been called first.
     */
    override fun getLifeCycle(): LifecycleOwner {
        return mLifeCycle!!
    }

    override fun setLifeCycle(owner: LifecycleOwner) {
        mLifeCycle = owner
    }


    /**
     * Needs the context's activity to be a FragmentActivity for the cast, and needs
     * mSupportListener to be non-null, so it must not be called after destory. It must run before
     * start, which uses mPagerAdapter.
     */
    override fun bindView(container: ViewGroup?): View {
        val root = mView.createView(container)

        mPagerAdapter = GalleryPagerAdapter(mContext, (mContext.activity as FragmentActivity).supportFragmentManager)
        mPagerAdapter.setSupportListener(mSupportListener!!)
        mView.setPagerAdapter(mPagerAdapter)
        mView.addOnPageListener(mPageChangeListener)

        return root
    }

    override fun saveSate(outState: Bundle) {

    }

    private val mPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            currentScrollState = state
        }


        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Fires when the pager rests exactly on the first or last page while it is being
            // dragged. With 5 pages, that is position 0 or 4 with zero offset, meaning the user is
            // pushing past an edge.
            if ((position == 0 || position == mPagerAdapter.count - 1) && positionOffset == 0.toFloat() && positionOffsetPixels == 0) {
                if (currentScrollState == 1) {
                    showScrollToast(position)
                }
            }
        }

        // Every page change refreshes the notes from the newly current item's extend model.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            updateNotes()
        }
    }

    private fun showScrollToast(position: Int) {
        if (position == 0) {
            ToastUtils.showShortToast(R.string.scroll_start)
        } else if (position == mPagerAdapter.count - 1) {
            ToastUtils.showShortToast(R.string.scroll_end)
        }
        // Resetting to idle means the toast shows only once per drag, not on every scroll callback
        // at the edge.
        currentScrollState = ViewPager.SCROLL_STATE_IDLE
    }

    private fun updateNotes() {
        // Goes through currentExtendModel, so this throws when there is no current gallery item.
        mView.update(currentExtendModel)
    }

    private var mSupportListener: GalleryContract.SupportListener? = object : GalleryContract.SupportListener {
        override fun onTouch(status: Boolean) {

        }

        override fun onDragging(status: Boolean) {

        }

        override fun isPicValid(pic: PicInfo): Boolean {
            // Returns false until setInit has supplied the album config.
            return if(mModel.init == null) false else ComposerUtils.checkPicValid(pic, mModel.init.albumConfig)
        }

        override fun getSelectCount(): Int {
            return mSelectItems.size
        }

        // Counts only entries whose picInfo is marked selected. For example, with
        // currentMaxSelectNum 9 and 9 selected entries, it returns false.
        override fun canSelect(): Boolean {
            if(mModel.init == null){
                return false
            }
            var count = 0
            for(item in mSelectItems){
                if(item.picInfo?.selected ?: false){
                    count++
                }
            }
            return count < mModel.init.currentMaxSelectNum
        }

        // Works as a toggle keyed by picInfo.localId. A matching entry is removed whatever its
        // selected flag is. A new item is added only if its picInfo is selected. After every call
        // the whole selection is written as the activity result, so the result always mirrors the
        // current list.
        @Synchronized
        override fun getSelectItem(item: GalleryItem?) {
            if(item == null)
                return
            if (mSelectItems.size >= 0){
                var isContain = false
                var iterator = mSelectItems.iterator()
                while(iterator.hasNext()){
                    val next = iterator.next()
                    // Entries without picInfo can never match and are skipped.
                    val picInfo = next.picInfo ?: continue
                    val itemPicInfo = item.picInfo
                    if(itemPicInfo != null && picInfo.localId == itemPicInfo.localId){
                        isContain = true
                        iterator.remove()
                        break
                    }
                }
                if(!isContain && (item.picInfo?.selected ?: false)){
                    mSelectItems.add(item)
                }
            }

            val selectItems = mSelectItems.mapNotNull { it.picInfo }
            val galleryIntent = Intent()
            // The PicInfo of each selected item goes back under this key; items without picInfo
            // are dropped by mapNotNull.
            galleryIntent.putParcelableArrayListExtra("composer_pic_select", ArrayList(selectItems))
            mContext.activity.setResult(Activity.RESULT_OK, galleryIntent)
        }

        override fun getFrom(): Int {
            return if (mModel.init != null) mModel.init.from else 0
        }

        override fun savePicItemCallBack(): CallBack<SavePicItem> {
            return savePicCallback
        }

        override fun savePic() {

        }
    }

    /**
     * On success it keeps the SavePicItem in the model's memory. Errors are turned into a toast by
     * CommonExceptionHandler.
     */
    private val savePicCallback = object : SimpleCallBack<SavePicItem>() {
        override fun onError(error: Throwable) {
            super.onError(error)
            CommonExceptionHandler.showExceptionToast(mContext, error)
        }

        override fun onSuccess(item: SavePicItem?) {
            super.onSuccess(item)
            if (item == null)
                return
            mModel.setMemorySavePicItem(item)
        }
    }

    override fun getCurrentGallery(): GalleryItem? {
        // Indexes init.items by the view's current page. It returns null when there is no init or
        // the list is empty.
        val items = mModel.init?.items
        return if (items != null && items.size != 0){
            items[mView.getCurrentItem()]
        }else null
    }

    override fun giveOrCancelLike(): Boolean {
        // Sends an unlike when the current status is LIKE, otherwise a like. The returned value is
        // read from the status right after the request is issued: it is true when that status
        // equals UNLIKE.
        if (currentExtendModel.attitudes_status == GalleryDataManager.PHOTO_LIKE.LIKE.ordinal) {
            mModel.unGiveLikePic(currentItem, object : SimpleCallBack<Void>(){
                override fun onError(error: Throwable) {
                    ToastUtils.showShortToast("取消点赞失败")
                }

                override fun onSuccess(v: Void?) {
                }

            })
        } else {
            mModel.giveLikePic(currentItem, object : SimpleCallBack<Void>(){
                override fun onError(error: Throwable) {
                    ToastUtils.showShortToast("点赞失败")
                }

                override fun onSuccess(v: Void?) {
                }

            })
        }
        return  currentExtendModel.attitudes_status == GalleryDataManager.PHOTO_LIKE.UNLIKE.ordinal
    }

    override fun handleBackPressed(): Boolean {
        return false
    }

    /**
     * Lifecycle hook so that destroying the owner runs the same cleanup as destory.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner?) {
        destory()
    }

    /**
     * Unregisters only once because the field is nulled. Clearing mSupportListener makes a later
     * bindView throw.
     */
    override fun destory() {
        if (mAlbumEventObserver != null) {
            BusSaferUtil.safeUnRegister(mAlbumEventObserver)
            mAlbumEventObserver = null
        }
        mSupportListener = null
    }

    override fun setInit(init: GalleryInit) {
        mModel.init = init;
    }

    /**
     * 检查授权结果
     *
     * @param results 授权结果
     * @return true，同意权限
     */
    private fun checkRequiredGrantResults(results: IntArray?): Boolean {
        // A null or empty result array counts as not granted, the same as any single denied entry.
        if (results == null || results.isEmpty()) return false
        for (result in results) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    /**
     * 检查授权
     *
     * @param permissions 需要授权的权限
     */
    private fun checkRequiredPermissions(permissions: Array<String>): List<String> {
        val requiredPermissions = mutableListOf<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(mContext.activity, permission) == PackageManager.PERMISSION_DENIED) {
                requiredPermissions.add(permission)
            }
        }
        return requiredPermissions
    }


    /**
     * 弹出下载提示框
     */
    private fun createTipDialog(){
        val context = mContext.activity
        val builder = WeiboDialog.Builder.createPromptDialog(mContext.activity, object : WeiboDialog.OnDialogClickListener{
            override fun onClick(button1: Boolean, button2: Boolean, button3: Boolean) {
                if(button1){
                    mView.savePic()
                }
            }

        })
        builder.setContextCenter(true)
        builder.setContentText(context.resources.getString(R.string.dlg_garelly_download_tip))
                .setCancelable(false)
                .setButton1Text(context.resources.getString(R.string.focus_on))
                .setButton2Text(context.resources.getString(R.string.cancel))
        builder.show()
    }

    /**
     * 获取相册或者读写权限
     *
     * @param permissions 权限
     */
    private fun requestRequiredPermissions(permissions: List<String>) {
        PermissionManager.requestPermissions(mContext.activity, permissions.toTypedArray(), PERMISSION_REQUEST_CODE_REQUIRED)
    }

    /**
     * Only request code 1003 is handled. When it is granted, savePic runs again and re-checks
     * permissions and follow status.
     */
    override fun handleRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE_REQUIRED) {
            if (checkRequiredGrantResults(grantResults)) {
                savePic()
            } else {
                ToastUtils.showShortToast(mContext.activity.resources.getString(R.string.save_pic_failed) + " " + mContext.activity.resources.getString(R.string.ask_for_storage_permission))
            }
        }
    }

    companion object {
        private val PERMISSION_REQUEST_CODE_REQUIRED = 1003
    }

    /**
     * Copies the init-level from value onto every item, so each item carries the origin that
     * getFrom reports.
     */
    private fun setFromForItem(items: List<GalleryItem>?, from: Int) {
        items?.forEach {
            it.from = from
        }
    }

    /**
     * The order matters: the adapter gets the items and is notified before the page is moved to
     * targetIndex. The selection and notes are built last because they read the current item.
     */
    override fun start(bundle: Bundle?) {
        val init = mModel.init
        if (init != null) {
            setFromForItem(init.items, init.from)
            init.items?.let { mPagerAdapter.setFeedItems(it) }

            mPagerAdapter.notifyDataSetChanged()
            mView.setCurrentItem(init.targetIndex)

            init.items?.let { checkSelect(it) }
            updateNotes()
        }
    }

    @Synchronized
    private fun checkSelect(items : List<GalleryItem>){
        val rst = arrayOfNulls<GalleryItem>(18)
        for(item in items){
            val picInfo = item.picInfo;
            if (picInfo != null && picInfo.selected){
                val index = picInfo.picIndex
                if(index > 18){
                    continue
                }
                rst[index - 1] = item
            }
        }
        mSelectItems.clear()
        for(i in rst.indices){
            if (rst[i] != null){
                mSelectItems.add(rst[i]!!)
            }
        }
    }

    /**
     * Throws a NullPointerException whenever getCurrentGallery returns null.
     */
    private val currentExtendModel : PhotoExtendModel
    get() = currentGallery!!.picExtendModel

    override fun isLike(): Boolean {
        return currentExtendModel.attitudes_status == GalleryDataManager.PHOTO_LIKE.LIKE.ordinal
    }

    /**
     * The from values 3 and 4 are the ones treated as coming from the composer.
     */
    override fun isFromComposer(): Boolean =
        mModel.init != null && (mModel.init.from == 3 || mModel.init.from == 4)

    override fun extraPageChangeAction(position: Int) {

    }

    /**
     * Saves the current item before updating the flags. has_follow is then set on every item, so
     * the new value only affects later calls to the public savePic.
     */
    override fun setFollow(follow: Int) {
        mModel.init.items?.let {
            val item = it[currentItem]
            if (item != null)
                savePic(item)
        }
        mModel.init.items?.forEach{
            it.picExtendModel.has_follow = follow
        }
    }

    /**
     * Both storage permissions must already be held. If any is missing, a request is made and the
     * flow resumes in handleRequestPermissionsResult. With permissions held, it saves directly
     * only when the current item is followed; otherwise it shows the tip dialog.
     */
    override fun savePic() {
        val perms = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        val requiredPermissions = checkRequiredPermissions(perms)
        if (requiredPermissions.isEmpty()) {
            if(currentExtendModel.has_follow == GalleryDataManager.PHOTO_FOLLOW.FOLLOW.ordinal) {
                mModel.init.items?.let {
                    val item = it[currentItem]
                    if (item != null)
                        savePic(item)
                }
            } else {
                createTipDialog()
            }
        } else {
            requestRequiredPermissions(requiredPermissions)
        }
    }

    /**
     * Works in two steps. First it resolves the download URL, then it saves that URL. A null
     * result or a non-String result is reported as original_not_found.
     */
    private fun savePic(item: GalleryItem) {
        mModel.getSavePicUrl(item, object : SimpleCallBack<Any?>(){
            override fun onSuccess(o: Any?) {
                super.onSuccess(o)
                if (o == null) {
                    ToastUtils.showShortToast(R.string.original_not_found)
                    return
                } else if (o is String) {
                    val savePicItem = SavePicItem()
                    savePicItem.url = o
                    // Any "gif" substring, in any case, marks the item as a GIF. For example,
                    // ".../a.GIF?x=1" becomes GIF, and everything else becomes PIC.
                    if (savePicItem.url!!.lowercase(Locale.ENGLISH).contains("gif")) {
                        savePicItem.itemType = GalleryMediaData.WB_MEDIA_TYPE.GIF
                    } else {
                        savePicItem.itemType = GalleryMediaData.WB_MEDIA_TYPE.PIC
                    }
                    mModel.savePic(savePicItem, object : SimpleCallBack<Boolean>() {
                        override fun onCancelled() {
                            super.onCancelled()
                            mView.showProgressDialog(false)
                        }

                        override fun onSuccess(result: Boolean?) {
                            super.onSuccess(result)
                            mView.showProgressDialog(false)
                            if (result!!) {
                                ToastUtils.showShortToast(R.string.save_pic_success)
                            } else {
                                ToastUtils.showShortToast(R.string.original_not_found)
                            }
                        }

                        override fun onError(error: Throwable) {
                            super.onError(error)
                            mView.showProgressDialog(false)
                            ToastUtils.showShortToast(R.string.original_not_found)
                        }

                        // The progress dialog is shown on start and hidden again on cancel,
                        // success and error.
                        override fun onStart() {
                            super.onStart()
                            mView.showProgressDialog(true)
                        }
                    })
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
        // The returned flag is whatever isCloseActivity holds when deletePic returns. onStart sets
        // it to true when one or no items remain, and in that case nothing is removed locally. For
        // example, with 3 items the current one is removed, its page destroyed and the notes
        // refreshed.
        mModel.deletePic(currentItem, object : SimpleCallBack<Void>(){
            override fun onError(error: Throwable) {
                ToastUtils.showShortToast("删除图片失败")
            }

            override fun onStart() {
                super.onStart()
                val size = mModel.init.items?.size!!
                isCloseActivity = size <= 1
                if (size>1){
                    mModel.init.items?.removeAt(currentItem)
                    mPagerAdapter.destroyItem(currentItem)
                    updateNotes()
                }
            }
        })
        return isCloseActivity
    }
    /**
     * Written by deleteGalleryItem's onStart callback and read by its return statement.
     */
    private var isCloseActivity = false

    override fun updateCommentCount(count: Int) {
		// Adds a delta to the current item's count, for example 5 + (-1) = 4. The view also
		// receives the delta, not the new total.
		val extendModel = currentExtendModel
        extendModel.comments_count = extendModel.comments_count + count
        mView.updateCommentCount(count)
    }

    /**
     * Ignores its argument and always returns 0.
     */
    override fun getCurrentItem(item: GalleryItem): Int {
        return 0
    }

    /**
     * For every item whose user id matches the event item's user id, this replaces the whole
     * extend model and pushes each replaced model to the view. Items without an extend model or
     * user are left unchanged.
     */
    private fun updateUserInfo(item: GalleryItem?) {
        if (mModel.init.items != null) {
            for (item2 in mModel.init.items!!) {
                if (item2.picExtendModel != null) {
                    if (item2.picExtendModel.user != null) {
                        if (item2.picExtendModel.user.id == item!!.picExtendModel.user.id) {
                            item2.picExtendModel = item.picExtendModel
                            mView.update(item2.picExtendModel)
                        }
                    }

                }
            }
        }
    }



}
