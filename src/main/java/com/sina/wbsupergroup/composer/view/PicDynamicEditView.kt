/*
 * Shows the pictures chosen for a post in a three-column grid that can be reordered by dragging,
 * and turns that list into a PicAccessory for the composer. initView wires the DynamicGridView to
 * a PicDynamicAdapter. A tap opens the gallery at that position, and a drag start asks the frame
 * layout from setRootView to draw the hover image. Adapter item actions go through
 * MyPicActionListener to the PicActionListener from setActionListener. setRootView and
 * setActionListener must be called before the user drags or uses an item action, since those paths
 * use !! on them.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.page.adapter.PicDynamicAdapter
import com.sina.wbsupergroup.composer.send.data.PicAccessory
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridFrameLayout
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridView
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcff.model.PicInfo

class PicDynamicEditView : AccessoryView<PicAccessory>, View.OnClickListener {

    var myPicActionListener: MyPicActionListener? = null
        private set

    /**
     * Starts as an empty list in initView. After setData it is the caller's own list object, so
     * removals in onDelete change that list too.
     */
    var selectPicList: ArrayList<PicInfo>? = null
        private set

    private var gridView: DynamicGridView? = null
    private var adapter: PicDynamicAdapter? = null
    private var actionListener: PicActionListener? = null
    private var picAccessory: PicAccessory? = null

    /**
     * Must hold the frame layout before a drag starts, because onDragStarted dereferences it with
     * !!.
     */
    private var mRootView: DynamicGridFrameLayout? = null

    override fun getViewType(): Int {
        return 0
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    /**
     * Takes the screen width, removes both side margins and the two gaps between three columns,
     * and splits the rest evenly, dropping any remainder; for example 1080 px, 30 px margins and a
     * 15 px gap give (1080 - 30 - 30 - 2 * 15) / 3 = 330 px per cell.
     */
    private fun computePicWidth(): Int {
        val gap: Int = resources
                .getDimensionPixelSize(R.dimen.weibo_pic_attachment_gap)
        val marginLeft: Int = resources.getDimensionPixelSize(R.dimen.weibo_pic_attachment_maring_left)
        val marginRight: Int = resources.getDimensionPixelSize(R.dimen.weibo_pic_attachment_maring_right)
        val screenWidth: Int = DisplayUtils.getScreenWidth(context)
        return (screenWidth - marginLeft - marginRight - 2
                * gap) / COLUMN_NUM_PIC_ATTACHMENT
    }

    /**
     * Collects each picture's originalPath in list order, so the tapped grid position indexes the
     * same picture in the gallery; with no pictures nothing opens.
     */
    private fun gotoPicDetailActivity(index: Int) {
        val urlList =ArrayList<String>()
        if (selectPicList.isNullOrEmpty()) {
            return
        }
        selectPicList?.let {
            val count = it.size
            for (i in 0 until count) {
                val info: PicInfo = it[i]
                urlList.add(info.originalPath)
            }
        }


        GalleryBuilder(context)
                .setOriginalPic(urlList)
                .setFrom(3)
                .setShowIndex(index)
                .go()
    }

    private fun initView() {
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.pic_dynamic_layout, null)
        addView(rootView)

        gridView = rootView.findViewById<View>(R.id.dynamicgridview) as DynamicGridView
        gridView?.let {

            it.setWobbleInEditMode(false)
            it.numColumns = COLUMN_NUM_PIC_ATTACHMENT
            selectPicList = ArrayList()
            adapter = PicDynamicAdapter(context, COLUMN_NUM_PIC_ATTACHMENT)
            adapter?.let {
                gridView?.let {
                    it.adapter = adapter
                    adapter?.setViewWidth(computePicWidth())

                    //点击到达详情
                    it.onItemClickListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            gotoPicDetailActivity(position)
                        }

                    }

                    it.setIsDeleteWhenOutOfSide(false)
                    it.setOnDropListener(object : DynamicGridView.OnDropListener {
                        override fun onActionDrop() {
                            // Each drop ends edit mode, so the grid leaves it after one drag.
                            it.stopEditMode()
                        }

                    })

                    //长按的时候抬起
                    it.setOnDragListener(object : DynamicGridView.OnDragListener {
                        override fun onDragStarted(position: Int) {
                            val screenLocation: IntArray = IntArray(2)
                            // The hover offset is this view's top on screen minus the status bar
                            // and title bar heights; for example a top of 600 px, a 60 px status
                            // bar and a 144 px title bar give 396 px.
                            this@PicDynamicEditView.getLocationOnScreen(screenLocation)
                            mRootView!!.setHover(
                                    it.hoverDrawable,
                                    screenLocation[1] - DisplayUtils.getStatusBarHeight(getContext())
                                            - getResources().getDimensionPixelSize(R.dimen.baselayout_title_height)
                            )
                        }

                        override fun onDragEnd(flag: Boolean, data: Any?) {}
                        override fun onDragPositionsChanged(oldPosition: Int, newPosition: Int) {

                        }
                    })
                    myPicActionListener = MyPicActionListener()
                    adapter?.setItemActionListener(myPicActionListener)
                }
            }
        }


    }

    override fun setBackgroundResource(rid: Int) {
        if (gridView != null) {
            gridView?.setBackgroundResource(rid)
        }
    }

    override fun isContentValid(): Boolean {
        val selectPicList = selectPicList
        if (selectPicList != null) {
            if (selectPicList.size > 0) {
                for (pi in selectPicList) {
                    TextUtils.isEmpty(pi.originalPath)
                }
                return true
            }
        }
        return false
    }


    /**
     * A null list is ignored and keeps the current pictures. Otherwise the adapter from initView
     * gets the list before notifyDataChanged announces it.
     */
    fun setData(picInfos: ArrayList<PicInfo>?, maxPicCount: Int) {
        if (picInfos == null) {
            return
        }
        selectPicList = picInfos
        adapter!!.setData(picInfos, maxPicCount)
        notifyDataChanged()
    }

    fun setMaxPicSize(maxPicSize: Int) {
        adapter?.maxPicSize = maxPicSize
    }

    interface PicActionListener {
        fun onAdd()
        fun onDelete(o: Any?)
        fun onChanged(from: Int, to: Int)
        fun onClickNum()
    }

    fun setRootView(parentView: View?) {
        // A null root passes the nullable cast; any view that is not a DynamicGridFrameLayout
        // throws ClassCastException. The grid gets the same frame layout.
        mRootView = parentView as DynamicGridFrameLayout?
        if (gridView != null) {
            gridView?.setFrameLayout(mRootView)
        }
    }

    fun setShowMaxPicSize(num: Int) {
        adapter?.showMaxPicSize = num
    }

    inner class MyPicActionListener : PicDynamicAdapter.ItemActionListener {
        /**
         * The outer listener is told first, while the picture is still in the list, then it is
         * removed and the change announced; this throws if setActionListener was never called.
         */
        override fun onDelete(info: PicInfo?) {
            actionListener!!.onDelete(info)
            selectPicList!!.remove(info)
            notifyDataChanged()
        }

        override fun onAdd() {
            actionListener!!.onAdd()
        }

        override fun onClickNum() {
            actionListener!!.onClickNum()
        }
    }

    override fun onClick(v: View) {

    }

    /**
     * Builds a new PicAccessory on each call whose picInfos is the live list, carrying uploadPics
     * over from the accessory last given to updateViewData. Returns null when no picture is
     * selected.
     */
    override fun getAccessory(): PicAccessory? {
        if (selectPicList.isNullOrEmpty()) {
            return null
        }
        val picAccessory = PicAccessory()
        picAccessory.picInfos = selectPicList
        this.picAccessory?.let {
            picAccessory.uploadPics = it.uploadPics
        }
        return picAccessory
    }

    override fun updateViewData(accessory: PicAccessory) {
        picAccessory = accessory
        // Passes 9 as the adapter's picture limit; a null picInfos leaves the current list in
        // place because setData returns early.
        setData(accessory.picInfos, 9)
    }

    fun setActionListener(actionListener: PicActionListener?) {
        this.actionListener = actionListener
    }

    companion object {
        private const val COLUMN_NUM_PIC_ATTACHMENT: Int = 3
    }


    /**
     * True only when at least one picture is selected, the same rule under which getAccessory
     * returns non-null.
     */
    override fun checkContentValid(): Boolean {
        if (selectPicList.isNullOrEmpty()) {
            return false
        }
        return true
    }
}
