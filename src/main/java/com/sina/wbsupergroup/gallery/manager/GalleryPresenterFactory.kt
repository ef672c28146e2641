/*
 * Chooses the view and presenter types for a GalleryItem from its from code and, for code 6, from
 * picExtendModel.type. generatePresenter builds the view first, then a presenter around it, links
 * the view back to the presenter, and hands the item over with setInit. Wrapper and expression
 * items get the gallery view and presenter, code 4 gets a preview view with an ordinary
 * PhotoPresenter, and everything else gets PhotoView with PhotoPresenter. getFrom maps a presenter
 * back to a from code.
 */
package com.sina.wbsupergroup.gallery.manager

import com.sina.wbsupergroup.foundation.gallery.GalleryDataManager
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.gallery.photo.PhotoGalleryPresenter
import com.sina.wbsupergroup.gallery.photo.PhotoGalleryView
import com.sina.wbsupergroup.gallery.photo.PhotoPresenter
import com.sina.wbsupergroup.gallery.photo.PhotoPreviewView
import com.sina.wbsupergroup.gallery.photo.PhotoView
import com.sina.wbsupergroup.gallery.photo.core.PhotoContract
import com.sina.weibo.wcff.WeiboContext

object GalleryPresenterFactory {

    private fun createPresenter(itemContext: WeiboContext,
                                view: PhotoContract.View, item: GalleryItem): PhotoContract.Presenter {
        when (item.from) {
            // Codes 1 to 5 leave the when and reach the PhotoPresenter fallback at the end.
            1, 2, 3, 4, 5 -> {
            }
            6 -> {
                val picExtendModel = item.picExtendModel
                if (picExtendModel != null) {
                    // type is compared with enum ordinals, so reordering GALLERY_TYPE's constants
                    // changes which presenter is chosen.
                    return if (picExtendModel.type == GalleryDataManager.GALLERY_TYPE.STATUS.ordinal) {
                        PhotoPresenter(itemContext, view)
                    } else if (item.picExtendModel.type == GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal
                            || item.picExtendModel.type == GalleryDataManager.GALLERY_TYPE.EXPRESSION.ordinal) {
                        PhotoGalleryPresenter(itemContext, view)
                    } else {
                        PhotoPresenter(itemContext, view)
                    }
                }
            }
            else -> return PhotoPresenter(itemContext, view)
        }
        return PhotoPresenter(itemContext, view)
    }

    private fun createView(
            itemContext: WeiboContext,
            item: GalleryItem): PhotoContract.View {
        when (item.from) {
            1, 2, 3, 5 -> {
            }
            // Only code 4 gets the preview view; its presenter is still a PhotoPresenter.
            4 -> return PhotoPreviewView(itemContext)
            6 -> {
                val picExtendModel = item.picExtendModel
                // A code-6 item without picExtendModel falls through to the PhotoView fallback.
                if (picExtendModel != null) {
                    return if (picExtendModel.type == GalleryDataManager.GALLERY_TYPE.STATUS.ordinal) {
                        PhotoView(itemContext)
                    } else if (item.picExtendModel.type == GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal
                            || item.picExtendModel.type == GalleryDataManager.GALLERY_TYPE.EXPRESSION.ordinal) {
                        PhotoGalleryView(itemContext)
                    } else {
                        PhotoView(itemContext)
                    }
                }
            }
            else -> return PhotoView(itemContext)
        }
        return PhotoView(itemContext)
    }

    fun generatePresenter(context: WeiboContext, item: GalleryItem): GalleryContract.GalleryItemPresenter? {
        val view = createView(context, item)
        val presenter = createPresenter(context, view, item)
        // The view comes first because the presenter's constructor takes it; setPresenter then
        // closes the two-way link before setInit passes in the item.
        view.setPresenter(presenter)
        presenter.setInit(item)
        return presenter
    }

    /**
     * Returns 6 for PhotoGalleryPresenter and 1 for anything else, so items built from codes 2 to
     * 5 map back to 1.
     */
    fun getFrom(presenter: GalleryContract.GalleryItemPresenter): Int {
        if (presenter is PhotoGalleryPresenter) {
            return 6
        } else if (presenter is PhotoPresenter) {
            return 1

        }
        return 1

    }

}
