/*
 * Builds the gallery screen's view: a ViewPager that shows the full items, and below it a
 * horizontal RecyclerView strip of small previews. createView must run before any other method,
 * because it inflates the layout and assigns the lateinit view fields; calling setPagerAdapter,
 * setCurrentItem or the preview methods earlier throws UninitializedPropertyAccessException.
 * Tapping a preview asks the presenter for the matching pager index and jumps there. changePreview
 * lets the caller scroll the strip to follow the pager. Many of the contract callbacks here have
 * empty bodies.
 */
package com.sina.wbsupergroup.gallery

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.foundation.items.view.TopicOperationView
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.gallery.manager.PreviewItemAdapter
import com.sina.wbsupergroup.sdk.models.PhotoExtendModel
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.DeviceInfo

/**
 * Implements GalleryContract.View for the preview screen and listens for clicks, though onClick
 * has an empty body.
 */
class PreviewGalleryView(private val mContext: WeiboContext): GalleryContract.View, View.OnClickListener {
    private lateinit var mRoot: View
    private lateinit var mPreviewItemsView: RecyclerView
    /**
     * Stays null until setPresenter runs, but preview taps dereference it with !!, so a presenter
     * must be set before the strip can be tapped.
     */
    private var mPresenter: GalleryContract.Presenter? = null
    private lateinit var mViewPager: ViewPager
    private lateinit var mConstraintLayout: ConstraintLayout
    private lateinit var mShareView: TopicOperationView

    override fun setNote(string: String?) {
    }

    override fun updateCommentCount(count: Int) {
    }

    override fun onClick(v: View?) {
    }

    override fun setEnableShowDownload(enableShowDownload: Boolean) {
    }

    override fun savePic() {
    }

    override fun showDownload(isCurrentItemExists: Boolean) {

    }

    /**
     * Always reports false, whatever setEnableShowDownload was given.
     */
    override fun enableShowDownload(): Boolean {
        return false
    }

    override fun update(photoExtendModel: PhotoExtendModel?) {
    }

    override fun setOperationViewVisible(visible: Boolean) {

    }

    override fun showProgressDialog(show: Boolean) {
    }

    override fun showNote(show: Boolean) {
    }

    /**
     * attachToRoot is false, so the returned root is not added to container here; the caller adds
     * it.
     */
    override fun createView(container: ViewGroup?): View {
        mRoot =
                LayoutInflater.from(mContext.activity)
                        .inflate(R.layout.fragment_preview_gallery, container, false)
        mViewPager= mRoot.findViewById(R.id.pager_gallery)
        mConstraintLayout = mRoot.findViewById(R.id.ly_constraint)
        mShareView = mRoot.findViewById(R.id.opitem_share)
        mPreviewItemsView = mRoot.findViewById(R.id.preview_gallery_items)
        mPreviewItemsView.layoutManager = LinearLayoutManager(mContext.activity, RecyclerView.HORIZONTAL, false)
        // Spacing in dp: 18 before the first preview, 18 after the last, and 6 between neighbours.
        mPreviewItemsView.addItemDecoration(HorizontalDecoration(18, 18, 6))

        return mRoot
    }

    override fun setPagerAdapter(adapter: PagerAdapter?) {
        mViewPager.adapter = adapter
        // Keeps 9 pages on each side of the current one alive, so a gallery of up to 10 items
        // keeps every visited page created.
        mViewPager.offscreenPageLimit = 9
    }

    fun setPreviewItemsAdapter(adapter: PreviewItemAdapter) {
        adapter.setOnItemClickListener(object: PreviewItemAdapter.OnItemClickListener {
            override fun onItemClick(item: GalleryItem) {
                // The presenter maps the tapped GalleryItem to its pager index; this throws if
                // setPresenter was never called or was given null.
                val currentItem = mPresenter!!.getCurrentItem(item)
                // Passing false jumps straight to the page with no scroll animation.
                mViewPager.setCurrentItem(currentItem, false)
            }
        })
        mPreviewItemsView.adapter = adapter
    }

    override fun setPresenter(presenter: GalleryContract.Presenter?) {
        mPresenter = presenter
    }

    override fun addOnPageListener(listener: ViewPager.OnPageChangeListener) {
        mViewPager.addOnPageChangeListener(listener)
    }

    override fun setCurrentItem(i: Int) {
        // Uses ViewPager's default scrolling, unlike the animation-free jump used for preview
        // taps.
        mViewPager.setCurrentItem(i)
    }

    override fun getCurrentItem(): Int {
        return mViewPager.currentItem
    }

    fun changePreview(position: Int) {
        // Only brings the position into view, without animation; it does not mark it as selected.
        mPreviewItemsView.scrollToPosition(position)
    }

    fun showPreviewItems(show: Boolean) {
        // GONE also frees the strip's space in the layout, unlike INVISIBLE.
        mPreviewItemsView.visibility = if(show) View.VISIBLE else View.GONE
    }

    // Horizontal spacing between preview items, with extra space before the first and after the last item (in dp).
    class HorizontalDecoration(
            private val left_space_for_first: Int,
            private val right_space_for_end: Int,
            private val lineSpace: Int): RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // super resets outRect to all zeros, and every branch below then overwrites it.
            super.getItemOffsets(outRect, view, parent, state)

            // A view that has no adapter position gets -1. Unless the adapter is empty, it falls
            // through to the lineSpace-only branch.
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            // Every item except the first gets lineSpace on its left, and the last item also gets
            // the end space on its right. With 3 items: 18dp | 6dp | 6dp+18dp. A single item is
            // both first and last, so it gets both. The adapter must be set, or the !! throws.
            if(childAdapterPosition == 0) {
                outRect.set(DeviceInfo.convertDpToPx(left_space_for_first), 0, if (childAdapterPosition == parent.adapter!!.itemCount - 1) DeviceInfo.convertDpToPx(right_space_for_end) else 0, 0)
            }else if(childAdapterPosition == parent.adapter!!.itemCount - 1) {
                outRect.set(DeviceInfo.convertDpToPx(lineSpace), 0, DeviceInfo.convertDpToPx(right_space_for_end), 0)
            }else {
                outRect.set(DeviceInfo.convertDpToPx(lineSpace), 0, 0, 0)
            }
        }

    }
}
