/*
 * Extends the base gallery presenter for a preview screen that pairs the image pager with a strip
 * of thumbnails for the selected pictures, held in a PreviewItemAdapter. Pictures are matched by
 * equal PicInfo.getOutPutPicPath values, not by object identity. start installs a SupportListener
 * into the pager adapter and then fills the strip, while page changes, selection changes and
 * touches push the current item and the highlighted thumbnail to the view. Every view call casts
 * to PreviewGalleryView, so the view passed in must be one or the cast throws.
 */
package com.sina.wbsupergroup.gallery

import android.os.Bundle
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.gallery.manager.PreviewItemAdapter
import com.sina.wbsupergroup.gallery.model.SavePicItem
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.model.PicInfo

class PreviewGalleryPresenter(context: WeiboContext, view: GalleryContract.View) :
    GalleryPresenter(context, view) {
    var context = context
    var view = view

    private var previewShowState = true

    private val adapter = PreviewItemAdapter(context)

    /**
     * The strip adapter is attached to the view before the emptiness check, so the view has it
     * even when there are no items to show.
     */
    private fun loadPreviewData() {
        (mView as PreviewGalleryView).setPreviewItemsAdapter(adapter)

        val itemsTmp = mModel.getInit().items
        if (itemsTmp == null || itemsTmp.size == 0) return
        val curItem = itemsTmp[mView.currentItem]
        adapter.setCurShowItem(curItem)
        adapter.setData(mModel.getInit().selectedItems)
        // Worked example: with selected items [A, B, C] and the page showing B, this gives
        // changePreview(1); with the page at position 5 showing an unselected D, it gives
        // changePreview(5).
        var findIndex: Int = -1
        for ((index, t) in adapter.getSelectItems().withIndex()) {
            if (t.picInfo.getOutPutPicPath() == curItem.picInfo.getOutPutPicPath()) {
                findIndex = index
                break
            }
        }
        //找不到就是我们自己，其他是缩略图。
        (mView as PreviewGalleryView).changePreview(
            if (findIndex == -1) {
                mView.currentItem
            } else {
                findIndex
            }
        )

    }


    override fun extraPageChangeAction(position: Int) {
        val itemsTmp = mModel.getInit().items
        if (itemsTmp != null) {
            adapter.setCurShowItem(itemsTmp[position])
        }
        val selectedItems = mModel.getInit().selectedItems
        selectedItems?.forEachIndexed { index, t ->
            if (t.picInfo.getOutPutPicPath() ==
                    itemsTmp?.get(position)?.picInfo?.getOutPutPicPath()
            ) {
                (mView as PreviewGalleryView).changePreview(index)
                // A non-local return out of extraPageChangeAction from the inline lambda, so only
                // the first matching thumbnail is passed on; with no match, changePreview is not
                // called at all.
                return
            }
        }
    }

    override fun getCurrentItem(item: GalleryItem?): Int {
        val itemsTmp = mModel.getInit().items
        itemsTmp?.let {
            for ((index, v) in itemsTmp.withIndex()) {
                if (v.picInfo.getOutPutPicPath() == item!!.picInfo.getOutPutPicPath()) {
                    return index
                }
            }
        }
        // Also returned when items is null; a null item with an empty list returns -1 as well,
        // since item!! is reached only inside the loop.
        return -1
    }

    override fun setOnGalleryTouch(state: Boolean) {
        // Toggles only when the touch state equals the stored visibility: starting from true,
        // onTouch(true) hides the previews and stores false, a second onTouch(true) does nothing,
        // and onTouch(false) shows them again.
        if (previewShowState == state) {
            setPreviewsVisible(!state)
            previewShowState = !previewShowState
        }
    }

    override fun start(bundle: Bundle?) {
        super.start(bundle)

        mSupportListener = object : GalleryContract.SupportListener {
            override fun getSelectItem(item: GalleryItem?) {
                this@PreviewGalleryPresenter.setSelectItem(item)
                // Runs after the base setSelectItem has already taken the item, and throws on a
                // null item because of !!.
                updateSelectState(item!!)
            }

            override fun savePicItemCallBack(): CallBack<SavePicItem> {
                return this@PreviewGalleryPresenter.savePicCallback
            }

            override fun canSelect(): Boolean {
                return this@PreviewGalleryPresenter.canSelect()
            }

            override fun getFrom(): Int {
                return this@PreviewGalleryPresenter.getFrom()
            }

            override fun getSelectCount(): Int {
                return mSelectItems.size
            }

            override fun isPicValid(picInfo: PicInfo?): Boolean {
                return this@PreviewGalleryPresenter.isPicValid(picInfo)
            }

            override fun onDragging(state: Boolean) {
                this@PreviewGalleryPresenter.setOperationViewVisible(state)
            }

            override fun onTouch(state: Boolean) {
                this@PreviewGalleryPresenter.setOnGalleryTouch(state)
            }

            override fun savePic() {
                this@PreviewGalleryPresenter.savePic()
            }
        }
        // The listener is handed to the pager adapter before loadPreviewData, which then reads the
        // model's init data and the pager's current position left after the base start.
        mPagerAdapter.setSupportListener(mSupportListener!!)
        loadPreviewData()


    }


    /**
     * 刷新选择状态
     */
    fun updateSelectState(galleryItem: GalleryItem) {
        // Repeats the search in loadPreviewData, but looks for the item whose selection changed
        // instead of the current page; it falls back to the pager position when the adapter's
        // selected list does not contain that item.
        val itemsTmp = mModel.getInit().items
        if (itemsTmp != null) {
            adapter.setCurShowItem(itemsTmp[mView.currentItem])
        }
        adapter.setSelectItem(galleryItem)
        var findIndex: Int = -1
        for ((index, t) in adapter.getSelectItems().withIndex()) {
            if (t.picInfo.getOutPutPicPath() == galleryItem.picInfo.getOutPutPicPath()) {
                findIndex = index
                break
            }
        }
        //找不到就是我们自己，其他是缩略图。
        (mView as PreviewGalleryView).changePreview(
            if (findIndex == -1) {
                mView.currentItem
            } else {
                findIndex
            }
        )
    }

    /**
     * 预览列表的显示和隐藏
     */
    private fun setPreviewsVisible(state: Boolean) {
        (mView as PreviewGalleryView).showPreviewItems(state)
    }
}
