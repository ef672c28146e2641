/*
 * Pager fragment that loads its data lazily, only once its view is ready and it is visible to the
 * user. onActivityCreated and setUserVisibleHint each record one condition and then try to load,
 * so whichever arrives last starts the load. After one attempt, later attempts do nothing unless
 * forced.
 */
package com.sina.wbsupergroup.gallery.photo

import android.os.Bundle
import com.sina.wbsupergroup.foundation.business.base.MVPLCInPagerFragment
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.gallery.manager.GalleryPresenterFactory

class PhotoFragment : MVPLCInPagerFragment() {
    private var isViewInitiated: Boolean = false
    private var isVisibleToUser: Boolean = false
    private var isDataInitiated: Boolean = false

    /**
     * A from value of 1 loads through PhotoPresenter and 6 through PhotoGalleryPresenter; any
     * other value or a null presenter loads nothing.
     */
    private fun prepareLoadData(forceUpdate: Boolean): Boolean {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            val presenter = presenter as GalleryContract.GalleryItemPresenter?
            if (presenter != null) {
                val from = GalleryPresenterFactory.getFrom(presenter)
                if (from == 1) {
                    (presenter as PhotoPresenter).loadData()

                } else if (from == 6) {
                    (presenter as PhotoGalleryPresenter).loadData()
                }
            }
            // Set even when nothing was loaded, so later visibility changes won't retry without
            // forceUpdate.
            isDataInitiated = true
            return true
        }
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewInitiated = true
        prepareLoadData(false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        prepareLoadData(false)
    }
}
