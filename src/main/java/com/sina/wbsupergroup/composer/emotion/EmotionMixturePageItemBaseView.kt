/*
 * Lays out one page of emotion icons as a grid of ImageViews inside a FrameLayout, with subclasses
 * supplying each item's content and any overlay view. Construction runs initData, which sets 7
 * columns, 3 rows and dp-based paddings, then calls the subclass hook modifyData. The caller sets
 * the resource manager, page index, type and listener, then calls initChildItem, which builds one
 * child per item the manager reports for the page. onMeasure recomputes the cell size from the
 * measured space, and onLayout places the children by row and column. Taps report the item's
 * position within the page and the page index to the listener.
 */
package com.sina.wbsupergroup.composer.emotion

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.sina.wbsupergroup.composer.R
import com.sina.weibo.wcfc.utils.SizeUtils

abstract class EmotionMixturePageItemBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Source of item counts and item content; onLayout returns early while it is null, and
     * initGridView needs it to be set.
     */
    protected var emResourceManager: EmotionMixtureResourceManager? = null
    protected var emPageIndex = 0
    protected var verSize = 0
    protected var itemWidth = 0
    protected var itemHeight = 0
    protected var dotHeight = 0
    protected var horItemPadding = 0
    protected var verItemPadding = 0
    protected var imagePadding = 0
    protected var leftPadding = 0
    protected var horSize = 0
    protected var rightPadding = 0
    private var itemClickListener: OnMixtureEmotionItemClick? = null
    /**
     * Compared with EMOTION_NORMAL in onLayout; only that type places the children as grid cells.
     */
    private var type = 0
    /**
     * One listener instance is shared by all item views; initData creates it, so it exists before
     * initGridView attaches it.
     */
    private var myClickListener: MyClickListener? = null

    private val EMOTION_HOR_SIZE = 7

    private val EMOTION_VER_SIZE = 3

    fun setPageIndex(pageIndex: Int) {
        emPageIndex = pageIndex
    }

    fun setResourceManager(manager: EmotionMixtureResourceManager?) {
        emResourceManager = manager
    }

    fun setOnItemClickListener(listener: OnMixtureEmotionItemClick?) {
        itemClickListener = listener
    }

    fun setType(type: Int) {
        this.type = type
    }


    protected abstract fun modifyData()


    /**
     * The index passed in (initGridView gives the item's position on the page) is stored as a view
     * tag under glide_tag_id; MyClickListener casts it back to Int.
     */
    private fun getItemView(type: Int, pageIndex: Int): ImageView {
        val itemView = ImageView(context)
        itemView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        itemView.setTag(R.id.glide_tag_id, pageIndex)
        itemView.setOnClickListener(myClickListener)
        return itemView
    }

    /**
     * The 42dp item sizes are only starting values, because onMeasure overwrites itemWidth and
     * itemHeight from the measured size.
     */
    private fun initData() {
        horSize = EMOTION_HOR_SIZE
        verSize = EMOTION_VER_SIZE
        imagePadding = SizeUtils.dp2px(5f)
        leftPadding = SizeUtils.dp2px(15f)
        rightPadding = SizeUtils.dp2px(15f)
        verItemPadding = SizeUtils.dp2px(3f)
        dotHeight = SizeUtils.dp2px(20f)
        itemWidth = SizeUtils.dp2px(42f)
        itemHeight = SizeUtils.dp2px(42f)
        myClickListener = MyClickListener()
        modifyData()
    }

    /**
     * Child i is added at index i, so the child index equals the item position, which onLayout
     * relies on when it maps position horSize*i+j to getChildAt.
     */
    private fun initGridView() {
        val emCount = emResourceManager!!.getPageItemCount(emPageIndex)
        for (i in 0 until emCount) {
            val itemView = getItemView(type, i)
            val layoutParams = LayoutParams(itemWidth, itemHeight)
            addView(itemView, layoutParams)
            fillView(itemView, i, emPageIndex)
            setImageBg(itemView)
            itemView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding)
        }
    }

    /**
     * Existing children are removed first, so repeated calls rebuild the page instead of appending
     * to it; any overlay view is added after the grid items and so gets the highest child index.
     */
    fun initChildItem() {
        removeAllViews()
        initGridView()
        if (shouldOverGridView()) {
            initOtherView()
        }
        fixItemView()
        this.requestLayout()
    }

    /**
     * A cell at row i, column j spans from j*itemWidth to (j+1)*itemWidth and from i*itemHeight to
     * (i+1)*itemHeight; with 7 columns, item 9 sits in row 1, column 2.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (emResourceManager == null) {
            return
        }
        if (type == EMOTION_NORMAL) {
            for (i in 0 until verSize) {
                for (j in 0 until horSize) {
                    // The break leaves only the column loop; later rows still run but fail the
                    // same count test at once.
                    if (horSize * i + j >= emResourceManager!!.getPageItemCount(emPageIndex)
                        || getChildAt(horSize * i + j) == null
                    ) {
                        break
                    }
                    // The child placed here is getChildAt(childCount - 1), the last-added one.
                    // With 20 items on the 7x3 page, item 19 goes to column 6 of row 2 instead of
                    // column 5, and that cell stays empty.
                    if (horSize * i + j == emResourceManager!!.getPageItemCount(emPageIndex) - 1) {
                        // the page's last item always goes into the bottom-right cell
                        val child = getChildAt(childCount - 1)
                        child.layout(
                            (horSize - 1) * itemWidth,
                            (verSize - 1) * itemHeight,
                            horSize * itemWidth,
                            verSize * itemHeight
                        )
                    } else {
                        val child = getChildAt(horSize * i + j)
                        child.layout(
                            j * itemWidth,
                            i * itemHeight,
                            itemWidth * (j + 1),
                            itemHeight * (i + 1)
                        )
                    }
                }
            }
        } else {
            for (i in 0 until verSize) {
                for (j in 0 until horSize) {
                    if (horSize * i + j >= emResourceManager!!.getPageItemCount(emPageIndex)
                        || getChildAt(horSize * i + j) == null
                    ) {
                        break
                    }
                    val space = (r - l - leftPadding - rightPadding) / horSize
                }
            }
        }
    }

    /**
     * The bottom dotHeight strip is kept out of the rows. Example: 700 by 400 px with dotHeight 60
     * px gives itemWidth 700/7 = 100 and itemHeight (400-60)/3 = 113 after integer division.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        itemWidth = width / horSize
        itemHeight = (height - dotHeight) / verSize
    }

    protected abstract fun initOtherView()
    protected abstract fun fillView(v: ImageView, pid: Int, pageIndex: Int)
    /**
     * Subclasses return true to make initChildItem add the view from initOtherView on top of the
     * grid.
     */
    protected open fun shouldOverGridView(): Boolean {
        return false
    }

    protected fun setImageBg(imageView: View) {
        imageView.setBackgroundResource(R.drawable.bg_face)
    }

    protected fun fixItemView() {}

    /**
     * A tap does nothing when no listener is set; the Int cast depends on the tag set in
     * getItemView.
     */
    private inner class MyClickListener : OnClickListener {
        override fun onClick(v: View) {
            if (itemClickListener != null) {
                val position = v.getTag(R.id.glide_tag_id) as Int
                itemClickListener!!.onItemClick(position, emPageIndex)
            }
        }
    }

    /**
     * This block runs after the property initializers above, so EMOTION_HOR_SIZE and
     * EMOTION_VER_SIZE are already set when initData reads them.
     */
    init {
        initData()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * Receives the tapped item's position on its page together with that page's index.
     */
    interface OnMixtureEmotionItemClick {
        fun onItemClick(position: Int, page: Int)
    }

    companion object {
        const val EMOTION_NORMAL = 0
        const val EMOTION_GIF = 1
    }
}
