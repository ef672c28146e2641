/*
 * Shows the selected pictures in a three-column grid that can be reordered and trimmed by
 * dragging. initView inflates the layout, connects DynamicGridView to MorePicDynacimAdapter, sizes
 * the cells and wires the listeners. A tap opens the gallery, a long press starts edit mode, and a
 * drag reports reorders or drops a picture released outside. Adapter item actions go through
 * MyPicActionListener to actionListener, and deletions also leave selectPicList. setRootView and
 * setActionListener must be called before a drag or item action, since both fields are
 * dereferenced with !!.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.page.adapter.MorePicDynacimAdapter
import com.sina.wbsupergroup.composer.page.adapter.PicDynamicAdapter
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridFrameLayout
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridView
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcff.model.PicInfo

class MorePicDynamicEditView : FrameLayout, View.OnClickListener {
    private var gridView: DynamicGridView? = null
    private var mRootView: DynamicGridFrameLayout? = null
    private var adapter: MorePicDynacimAdapter? = null
    /**
     * This is the caller's list after setData, or otherwise the empty list created in initView.
     * The gallery and MorePicView.data read it.
     */
    var selectPicList: ArrayList<PicInfo>? = null
        private set
    private var actionListener: PicDynamicEditView.PicActionListener? = null

    /**
     * Forwards each adapter action to actionListener, which must already be set.
     */
    private inner class MyPicActionListener : PicDynamicAdapter.ItemActionListener {

        constructor() : super() {
        }

        /**
         * The listener is told first, and then the picture leaves selectPicList. With a
         * caller-supplied list this also mutates the caller's list.
         */
        override fun onDelete(info: PicInfo?) {
            actionListener!!.onDelete(info)
            selectPicList!!.remove(info)
        }

        override fun onAdd() {
            actionListener!!.onAdd()
        }

        override fun onClickNum() {
            actionListener!!.onClickNum()
        }

    }

    /**
     * This is the picture list as held by the adapter, as opposed to selectPicList.
     */
    val data: ArrayList<PicInfo>?
        get() = adapter!!.picList

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun computePicWidth(): Int {
        val margin = resources.getDimensionPixelSize(R.dimen.weibo_pic_attachment_gap)
        val margin_left =
            resources.getDimensionPixelSize(R.dimen.weibo_pic_attachment_maring_left)
        val margin_right =
            resources.getDimensionPixelSize(R.dimen.weibo_pic_attachment_maring_right)
        // One cell width is the screen minus the side margins and the two inner gaps, shared by
        // three columns. Screen 1080, margins 30 and 30, and gap 15 give (1080-60-30)/3 = 330,
        // truncated by integer division.
        return (DisplayUtils.getScreenWidth(context) - margin_left - margin_right - margin * (COLUMN_NUM_PIC_ATTACHMENT - 1)) / COLUMN_NUM_PIC_ATTACHMENT
    }

    /**
     * Opens the gallery over the original paths of all selected pictures at showIndex. It does
     * nothing when the list is null or empty.
     */
    private fun gotoPicDetailActivity(showIndex: Int) {
        val originPic = ArrayList<String>()
        selectPicList?.let {
            if (!it.isEmpty()) {
                it.forEach { info ->
                    originPic.add(info.originalPath)
                }
                GalleryBuilder(context).setOriginalPic(originPic).setFrom(3).setShowIndex(showIndex).go()
            }
        }
    }

    private fun initView() {
        // The layout is inflated without a parent and then added as this frame's child.
        val layout = LayoutInflater.from(context).inflate(R.layout.pic_dynamic_layout, null)
        if (layout != null) {
            addView(layout)
        }
        gridView = layout.findViewById(R.id.dynamicgridview)
        gridView!!.isWobbleInEditMode = false
        gridView!!.numColumns = COLUMN_NUM_PIC_ATTACHMENT
        gridView!!.isWobbleInEditMode = false
        gridView!!.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { parent, view, position, id ->
                gridView!!.isEditModeEnabled = true
                gridView!!.startEditMode()
                gridView!!.initStartEditState()
                // Returning false leaves the long click unconsumed.
                false
            }
        selectPicList = ArrayList<PicInfo>()
        adapter = MorePicDynacimAdapter(context, COLUMN_NUM_PIC_ATTACHMENT)
        gridView!!.adapter = adapter!!
        val width = computePicWidth()
        adapter!!.setViewWidth(width)
        gridView!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                gotoPicDetailActivity(position)
            }
        gridView!!.setIsDeleteWhenOutOfSide(false)
        gridView!!.setOnDropListener(object : DynamicGridView.OnDropListener {
            override fun onActionDrop() {
                gridView!!.invalidHoverCell()
                gridView!!.isEditModeEnabled = true
            }
        })
        gridView!!.setOnDropListener(object : DynamicGridView.OnDropListener {
            override fun onActionDrop() {
                gridView!!.stopEditMode()
                gridView!!.isEditModeEnabled = false
            }
        })
        gridView!!.setOnDragListener(object : DynamicGridView.OnDragListener {
            override fun onDragPositionsChanged(oldPosition: Int, newPosition: Int) {
                // Each live position swap during a drag is passed on to actionListener.
                actionListener!!.onChanged(oldPosition, newPosition)
            }

            override fun onDragEnd(isOutOfSide: Boolean, item: Any?) {
                // A picture released outside the grid is dropped from both the adapter and
                // selectPicList.
                if (isOutOfSide) {
                    // out of side,delete it
                    adapter!!.removeData(item as PicInfo?)
                    selectPicList!!.remove(item)
                }
            }

            // The hover offset is this view's screen y minus the status bar and title heights.
            // Screen y 900, status bar 60 and title 120 give 720. mRootView must be set by then.
            override fun onDragStarted(position: Int) {
                val startPoint = IntArray(2)
                this@MorePicDynamicEditView.getLocationOnScreen(startPoint)
                mRootView!!.setHover(
                    gridView!!.hoverDrawable,
                    startPoint[1] - DisplayUtils.getStatusBarHeight(this@MorePicDynamicEditView.context) - resources.getDimensionPixelSize(
                        R.dimen.baselayout_title_height
                    )
                )
            }

        })
        adapter!!.setItemActionListener(MyPicActionListener())
    }

    /**
     * The background is applied to the grid rather than this frame, and is ignored while gridView
     * is still null.
     */
    override fun setBackgroundResource(resId: Int) {
        gridView?.setBackgroundResource(resId)
    }

    fun setData(selectPicList: ArrayList<PicInfo>?, maxCount: Int) {
        // A null list is ignored, so the previous list and adapter data stay.
        if (selectPicList == null) {
            return
        }
        // The reference is kept rather than copied, so deletions here change the caller's list.
        this.selectPicList = selectPicList
        adapter!!.setData(selectPicList, maxCount)
    }

    fun setMaxPicSize(maxPicSize: Int) {
        adapter?.maxPicSize = maxPicSize
    }

    fun setRootView(view: View?) {
        // A non-null view that is not a DynamicGridFrameLayout makes this cast throw. The grid
        // then gets the same root for drag hovering.
        mRootView = view as DynamicGridFrameLayout?
        gridView?.setFrameLayout(mRootView)
    }

    //设置显示多图的个数
    fun setShowMaxPicSize(maxPicSize: Int) {
        adapter?.showMaxPicSize = maxPicSize
    }

    companion object {

        private const val COLUMN_NUM_PIC_ATTACHMENT = 3
    }

    override fun onClick(v: View) {
    }

    /**
     * This must be set before adapter actions or drag reorders, which dereference it with !!.
     */
    fun setActionListener(actionListener: PicDynamicEditView.PicActionListener?) {
        this.actionListener = actionListener
    }
}
