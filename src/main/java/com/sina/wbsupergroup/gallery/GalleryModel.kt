/*
 * Holds a gallery's init data and runs per-picture actions (delete, like, unlike, fetch the album
 * save URL, save to the device) as background tasks on the shared ConcurrentManager. setInit must
 * be called first: the delete and like methods dereference mInit with !!, and setInit creates one
 * SavePicItem slot per gallery item. Delete, like and unlike each keep their last task in a field
 * and ignore a new request while that task is RUNNING. Save only ignores a repeat of the URL that
 * is already being saved. The saved-picture slots are read and replaced under the object's lock.
 */
package com.sina.wbsupergroup.gallery

import android.text.TextUtils
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.gallery.model.GalleryInit
import com.sina.wbsupergroup.gallery.model.SavePicItem
import com.sina.wbsupergroup.gallery.tasks.AlbumSavePicTask
import com.sina.wbsupergroup.gallery.tasks.DeletePicTask
import com.sina.wbsupergroup.gallery.tasks.GallerySavePicTask
import com.sina.wbsupergroup.gallery.tasks.PhotoLikeTask
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.WeiboContext

class GalleryModel(private val mContext: WeiboContext) : GalleryContract.Model {
    private var mInit: GalleryInit? = null

    private var deletePicTask: DeletePicTask? = null
    private var giveLikePicTask: PhotoLikeTask? = null
    private var unGiveLikePicTask: PhotoLikeTask? = null
    private var mSaveTask: GallerySavePicTask? = null
    /**
     * One cached save state per gallery position, indexed like the items list. setInit fills it
     * and setMemorySavePicItem replaces entries.
     */
    private val mCurrentSavePics = mutableListOf<SavePicItem>()

    override fun getInit(): GalleryInit? {
        return mInit
    }

    override fun setInit(channelInit: GalleryInit) {
        mInit = channelInit
        // items must be non-null or this throws. Slots are appended without clearing, so calling
        // setInit again adds more slots after the existing ones.
        val items = channelInit.items!!
        val size = items.size
        for (i in 0 until size) {
            mCurrentSavePics.add(SavePicItem())
        }
    }

    /**
     * A position past the end gives null instead of throwing. For example, with 3 slots, position
     * 3 returns null.
     */
    @Synchronized
    override fun getMemorySavePicItem(position: Int): SavePicItem? {
        // 获得缓存的状态
        return if (position >= mCurrentSavePics.size) {
            null
        } else {
            mCurrentSavePics[position]
        }
    }

    override fun deletePic(position: Int, callBack: CallBack<Void?>) {
        // If the entry at this position is null, a not-found toast is shown and no task is
        // created.
        if (mInit!!.items?.get(position) == null) {
            ToastUtils.showShortToast(
                mContext.activity.getString(R.string.original_not_found),
            )
            return
        }

        // While the previous delete is still running, the new request is dropped silently and its
        // callBack is never called.
        deletePicTask?.let {
            if (it.status == ExtendedAsyncTask.Status.RUNNING) {
                return
            }
        }

        val item = mInit!!.items?.get(position)?.picExtendModel


        // The ids are passed through as they are, so they may be null when the item has no
        // picExtendModel.
        deletePicTask =
            DeletePicTask(mContext, callBack, item?.spic_id, item?.pic_id, item?.blog_id)

        deletePicTask?.let { ConcurrentManager.getInsance().execute(it) }
    }

    override fun giveLikePic(position: Int, callBack: CallBack<Void?>) {
        if (mInit!!.items?.get(position) == null) {
            ToastUtils.showShortToast(
                mContext.activity.getString(R.string.original_not_found),
            )
            return
        }

        giveLikePicTask?.let {
            if (it.status == ExtendedAsyncTask.Status.RUNNING) {
                return
            }
        }
        val item = mInit!!.items?.get(position)?.picExtendModel
        giveLikePicTask =
            PhotoLikeTask(
                mContext,
                callBack,
                item?.spic_id,
                item?.pic_id,
                item?.blog_id,
                true,
            )
        giveLikePicTask?.let { ConcurrentManager.getInsance().execute(it) }
    }

    override fun getSavePicUrl(item: GalleryItem, callBack: CallBack<Any?>) {
        // There is no running-task check here, so every call starts a new task.
        ConcurrentManager.getInsance().execute(AlbumSavePicTask(mContext, callBack).apply {
            this.setmParams(
                item.picExtendModel.spic_id, item.picExtendModel.pic_id, item.picExtendModel.blog_id
            )
        })
    }

    override fun savePic(item: SavePicItem?, callBack: CallBack<Boolean?>) {
        if (item == null) {
            ToastUtils.showShortToast(
                mContext.activity.getString(R.string.original_not_found),
            )
            return
        }

        // A running save is skipped only when its URL is non-empty and equals the new item's URL.
        // A different picture starts a new task, and mSaveTask then points to that newer task.
        mSaveTask?.let {
            if (it.status == ExtendedAsyncTask.Status.RUNNING) {
                val savePicItem = it.savePicItem
                if (!TextUtils.isEmpty(savePicItem?.url) && savePicItem?.url == item.url) {
                    return
                }
            }
        }
        mSaveTask = GallerySavePicTask(mContext, callBack, item)
        mSaveTask?.let { ConcurrentManager.getInsance().execute(it) }
    }

    override fun unGiveLikePic(position: Int, callBack: CallBack<Void?>) {
        if (mInit!!.items?.get(position) == null) {
            ToastUtils.showShortToast(
                mContext.activity.getString(R.string.original_not_found),
            )
            return
        }

        unGiveLikePicTask?.let {
            if (it.status == ExtendedAsyncTask.Status.RUNNING) {
                return
            }
        }
        val item = mInit!!.items?.get(position)?.picExtendModel
        // Uses the same task type as giveLikePic with false as the last argument. It has its own
        // field, so a running like does not block an unlike.
        unGiveLikePicTask =
            PhotoLikeTask(
                mContext,
                callBack,
                item?.spic_id,
                item?.pic_id,
                item?.blog_id,
                false,
            )
        unGiveLikePicTask?.let { ConcurrentManager.getInsance().execute(it) }
    }

    @Synchronized
    override fun setMemorySavePicItem(result: SavePicItem) {
        val position = result.position
        // Replaces the slot at result.position when that slot exists; otherwise the item is
        // appended. For example, position 5 with 3 slots lands at index 3, not 5.
        if (mCurrentSavePics.size > 0 && position < mCurrentSavePics.size) {
            mCurrentSavePics.removeAt(position)
            mCurrentSavePics.add(position, result)
        } else {
            mCurrentSavePics.add(result)
        }
    }
}
