/*
 * FragmentPagerAdapter that gives each GalleryItem a PhotoFragment paired with a presenter from
 * GalleryPresenterFactory. Presenters and fragments are cached per position in SparseArrays of
 * weak references, so they are reused while something else keeps them alive. getItemPosition
 * returns POSITION_NONE, so every notifyDataSetChanged makes the pager rebuild its pages through
 * getItem. The support listener is applied only in getFragment, so it reaches just the pages built
 * after setSupportListener.
 */
package com.sina.wbsupergroup.gallery.manager

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.sina.wbsupergroup.foundation.business.base.MVPLCInPagerFragment
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.gallery.photo.PhotoFragment
import com.sina.wbsupergroup.gallery.photo.PhotoPresenter
import com.sina.wbsupergroup.gallery.photo.core.PhotoContract
import com.sina.weibo.wcff.WeiboContext

import java.lang.ref.WeakReference

class GalleryPagerAdapter(private val mContext: WeiboContext, fm: FragmentManager)
    : FragmentPagerAdapter(fm) {
    /**
     * The backing list; its size is the page count reported by getCount.
     */
    private val mItems = mutableListOf<GalleryItem>()
    private val mCachedPresenter: SparseArray<WeakReference<GalleryContract.GalleryItemPresenter>> =
        SparseArray()
    private val mFragments = SparseArray<WeakReference<Fragment>>()
    private var mSupportListener: GalleryContract.SupportListener? = null

    private fun getFragment(position: Int): Fragment {
        // An out-of-range position yields a blank Fragment rather than throwing.
        if (position >= mItems.size) return Fragment()
        val galleryItem = mItems[position]

        var presenter: GalleryContract.GalleryItemPresenter? = getPresenter(position)
        if (presenter == null) {
            presenter = GalleryPresenterFactory.generatePresenter(mContext, galleryItem)
        }
        if (presenter == null) {
            return Fragment()
        }
        // append acts like put when the key is not beyond the largest one, so a reused position
        // replaces its old entry.
        mCachedPresenter.append(position, WeakReference(presenter))
        // The listener and position are set on every call, reused presenters included, so they
        // always match the current position.
        presenter.setSupportListener(mSupportListener)
        presenter.setPosition(position)
        var fragment: MVPLCInPagerFragment? = null
        // A cached fragment is reused only while its weak reference still holds it; otherwise a
        // new PhotoFragment is made.
        if (mFragments[position] != null) {
            fragment = mFragments[position].get() as PhotoFragment?
        }
        if (fragment == null) {
            fragment = PhotoFragment()
        }
        fragment.setPresenter(presenter)
        if (presenter is PhotoContract.Presenter) {
            // Only photo presenters get a back-reference to the fragment, and it is weak, so the
            // presenter does not keep the fragment alive.
            presenter.setFragment(WeakReference(fragment))
        }
        mFragments.put(position, WeakReference(fragment))
        return fragment
    }

    /**
     * Removes the fragment outright, where FragmentPagerAdapter would only detach it. commitNow
     * runs the removal synchronously, and allowing state loss lets it run after the state is
     * saved. mContext.activity must be a FragmentActivity or the cast throws.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val fragmentManager = (mContext.activity as FragmentActivity).supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.remove(obj as Fragment)
        fragmentTransaction.commitNowAllowingStateLoss()
        mFragments.remove(position)
    }

    /**
     * Returns null both when nothing was cached and when the cached presenter has been garbage
     * collected.
     */
    fun getPresenter(index: Int): GalleryContract.GalleryItemPresenter? {
        val weakReference = mCachedPresenter[index]
        if (weakReference != null) {
            return weakReference.get()
        }
        return null
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged for the pager
     * to see it.
     */
    fun setFeedItems(items: MutableList<GalleryItem>) {
        mItems.clear()
        mItems.addAll(items)
    }

    /**
     * Replaces items pairwise up to the shorter list and never changes the size. With 5 current
     * items and 3 new ones, the first 3 are replaced and the last 2 kept. Any live PhotoPresenter
     * is re-initialised with its new item.
     */
    fun updateFeedItemsData(items: MutableList<GalleryItem>) {
        for (i in mItems.indices) {
            if (i < items.size) {
                mItems[i] = items[i]
                if (getPresenter(i) != null && getPresenter(i) is PhotoPresenter) {
                    (getPresenter(i) as PhotoPresenter).setInit(items[i])
                }
            }
        }
    }

    /**
     * Shifts the cache entries after position down by one, then drops the highest key. Removing
     * position 1 from cached keys 0 to 3 moves 2 and 3 to 1 and 2, and deletes key 3.
     * notifyDataSetChanged then rebuilds every page.
     */
    fun destroyItem(position: Int) {
        for (i in position + 1 until mItems.size) {
            mCachedPresenter.append(i - 1, mCachedPresenter[i])
            mFragments.append(i - 1, mFragments[i])
        }
        mCachedPresenter.removeAt(mCachedPresenter.size() - 1)
        mFragments.removeAt(mFragments.size() - 1)
        mItems.removeAt(position)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mItems.size
    }

    override fun getItem(position: Int): Fragment {
        return getFragment(position)
    }

    override fun getItemPosition(obj: Any): Int {
        // Forces every page to be recreated on each data change rather than kept in place.
        return PagerAdapter.POSITION_NONE
    }

    fun setSupportListener(supportListener: GalleryContract.SupportListener) {
        mSupportListener = supportListener
    }

}
