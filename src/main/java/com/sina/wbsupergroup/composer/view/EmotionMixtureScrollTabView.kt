/*
 * A horizontal, scrollable strip of emotion package tabs, with one tab for each package in an
 * EmotionMixtureResourceManager. Call setResourceManager and then updateLayout to rebuild the
 * tabs. selectPosition holds the highlighted index between rebuilds. A user tap goes through
 * ItemClickListener, which moves the highlight and reports the index to the
 * EmotionMixtureActionListener. setSelectTab moves the highlight and scrolls the tab into view
 * without notifying the listener.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.emotion.EmotionMixtureResourceManager
import com.sina.weibo.wcfc.utils.SizeUtils

class EmotionMixtureScrollTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var contentLayout: LinearLayout? = null
    private var scrollView: HorizontalScrollView? = null
    private val layoutInflater: LayoutInflater
    /**
     * Reapplied by updateLayout after a rebuild, so the highlight survives a change of resource
     * manager.
     */
    private var selectPosition = 0
    private var clickListener: ItemClickListener? = null
    private var listener: EmotionMixtureActionListener? = null
    private var resourceManager: EmotionMixtureResourceManager? = null

    fun setShowGif(isShowGif: Boolean) {

    }

    /**
     * The tag holds the index as an Int, which ItemClickListener casts back, and only the last tab
     * hides its divider.
     */
    private fun createItemView(index: Int, size: Int): View {
        val tabView =
            layoutInflater.inflate(R.layout.emotion_gif_scroll_tab_image_layout, null)
        val bottomLine = tabView.findViewById<View>(R.id.divider)
        tabView.tag = index

        if (index == size - 1) {
            bottomLine.visibility = View.GONE
        }

        tabView.tag = index
        tabView.setOnClickListener(clickListener)

        return tabView
    }

    private fun initView() {
        layoutInflater.inflate(R.layout.emotion_mixture_scrolltab, this, true)
        contentLayout = findViewById<View>(R.id.emotion_mixture_tab_content) as LinearLayout
        scrollView = findViewById<View>(R.id.emotion_tab_scroll) as HorizontalScrollView
        clickListener = ItemClickListener()
    }

    fun setSelectTab(position: Int) {
        // Out-of-range positions are ignored, so selectPosition keeps its old value.
        if (position >= contentLayout!!.childCount) {
            return
        }
        selectPosition = position
        var i = 0
        val size = contentLayout!!.childCount
        while (i < size) {
            contentLayout!!.getChildAt(i).isSelected = position == i
            i++
        }

        val width = scrollView!!.width
        // Scrolls only when the view has been measured and the tabs, at 50.5 dp each, fill at
        // least the visible width.
        if (contentLayout!!.childCount * SizeUtils.dp2px(50.5f) >= width && width > 0) {
            val currentScroll = scrollView!!.scrollX
            val itemWidth = SizeUtils.dp2px(50.5f)
            val left = itemWidth * position
            val right = itemWidth * (position + 1)
            // Example with 150 px tabs, a 600 px view and scrollX 0: position 5 gives left 750 and
            // right 900, and 900-600-0 > 0 scrolls to 300, so the tab's right edge meets the
            // view's edge; a tab left of scrollX scrolls to its left edge instead.
            if (left < currentScroll) {
                scrollView!!.scrollTo(left, 0)
            } else if (right - scrollView!!.width - currentScroll > 0) {
                scrollView!!.scrollTo(right - scrollView!!.width, 0)
            }
        }
    }

    /**
     * Without a resource manager the existing tabs stay, but the stored selection is still
     * reapplied.
     */
    fun updateLayout() {
        if (resourceManager != null) {
            contentLayout!!.removeAllViews()
            val size = resourceManager!!.packageSize
            for (i in 0 until size) {
                val view = createItemView(i, size)
                view.setBackgroundResource(R.drawable.compose_gif_table_mid)
                val scrollImage = view.findViewById<View>(R.id.pk_scroll__image) as ImageView
                resourceManager!!.fillTabView(scrollImage, i)
                contentLayout!!.addView(view)
            }
        }

        if (contentLayout!!.childCount > selectPosition) {
            contentLayout!!.getChildAt(selectPosition).isSelected = true
        }
    }

    fun setActionClickListener(listener: EmotionMixtureActionListener?) {
        this.listener = listener
    }

    interface EmotionMixtureActionListener {
        fun onItemClick(position: Int)
        fun onAddClick()
    }

    fun setResourceManager(resourceManager: EmotionMixtureResourceManager?) {
        this.resourceManager = resourceManager
    }

    /**
     * Clears every tab before selecting the tapped one, so exactly one tab is highlighted before
     * the listener hears of it.
     */
    private inner class ItemClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val currentPosition = v.tag as Int
            var i = 0
            val size = contentLayout!!.childCount
            while (i < size) {
                contentLayout!!.getChildAt(i).isSelected = false
                i++
            }
            selectPosition = currentPosition
            // 将当前点击事件交给外面处理
            contentLayout!!.getChildAt(currentPosition).isSelected = true
            if (listener != null) {
                listener!!.onItemClick(currentPosition)
            }
        }
    }

    init {
        // Assigned before initView, which inflates through it.
        layoutInflater = LayoutInflater.from(context)
        initView()
    }
}
