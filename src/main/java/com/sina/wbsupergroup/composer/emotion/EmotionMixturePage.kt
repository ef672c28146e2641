/*
 * A FrameLayout that pages through emotions in a ViewPager, showing a text label under page 0 and
 * a dot indicator under pages of multi-page packages. The resource manager supplies the page
 * count, the mapping from page to package, page types and emotion data. The inner adapter builds
 * one item view per position, and the click listener forwards each tap to the panel's listener.
 * Several paths dereference resourceManager with !!, so setResourceManager must be called before
 * the pager is used. A tapped emotion is added to recents, and the recent list is reloaded at
 * once, or later if the tap came from page 0.
 */
package com.sina.wbsupergroup.composer.emotion

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.sina.wbsupergroup.composer.R
import com.sina.weibo.lightning.widget.viewpager.PageIndicatorDrawableNew
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper

/**
 * description：Emotion Mixture Page
 */
class EmotionMixturePage @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var inflater: LayoutInflater? = null

    private var viewPager: ViewPager? = null

    private var pageAdapter: MixturePageAdapter? = null

    private var pageIndicatorDrawable: PageIndicatorDrawableNew? = null
    private var indicatorText: TextView? = null
    /**
     * Set when an emotion tapped on page 0 was added to recents. The reload waits until the pager
     * is idle on another page, so page 0 is not rebuilt while it is on screen.
     */
    private var hasNewRecent: Boolean = false

    private var resourceManager: EmotionMixtureResourceManager? = null
    private var pageChangeListener: MixturePageChangeListener? = null
    private var mOnEmotionClickedListener: EmotionMixturePanel.OnEmotionClickedListener? = null

    private fun initView() {
        inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout becomes a child of this FrameLayout and the
        // findViewById calls below can find its views.
        inflater!!.inflate(R.layout.composer_emotion_mixture_page, this, true)
        viewPager = findViewById<View>(R.id.emotion_viewpager) as ViewPager
        pageAdapter = MixturePageAdapter()
        viewPager!!.adapter = pageAdapter

        indicatorText = findViewById<View>(R.id.indicator_text) as TextView
        pageIndicatorDrawable = findViewById<View>(R.id.indicator) as PageIndicatorDrawableNew
        pageIndicatorDrawable!!.setNeedViewPager(false)
        pageIndicatorDrawable!!.setDotSpacing(SizeUtils.dp2px(10f))
        pageIndicatorDrawable!!.setDotDrawable(resources.getDrawable(R.drawable.gd_page_indicator_dot))

        viewPager!!.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Acts only once scrolling has settled, not during a swipe.
                if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) {
                    if (viewPager!!.currentItem != 0 && hasNewRecent) {
                        // 当前页不是最近增加表情的页，且当下一次切换页的时候，重新载入最近增加表情包
                        hasNewRecent = false
                        this@EmotionMixturePage.resourceManager!!.reLoadRecentPackageList()
                        // The adapter then reports POSITION_NONE for its pages, so they are
                        // recreated from the reloaded recent list.
                        pageAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                if (pageChangeListener != null) {
                    val packageIndex = resourceManager!!.getPageToPackageIndex(position)
                    // pageType is always passed as 0 from here.
                    pageChangeListener!!.onPageChanged(position, packageIndex, 0)
                }
                showBottomIndicator(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

        })
    }

    /**
     * 显示底部指示器
     */
    private fun showBottomIndicator(position: Int) {
        // Both indicators are hidden first, so each branch turns on only the one it needs. With no
        // resource manager, neither is shown.
        indicatorText!!.visibility = View.GONE
        pageIndicatorDrawable!!.visibility = View.GONE
        if (resourceManager == null) {
            return
        }
        // Page 0 shows the text label only when it has at least one item.
        if (position == 0) {
            if (resourceManager!!.getPageItemCount(position) > 0) {
                indicatorText!!.visibility = View.VISIBLE
            }
        } else {
            // The dot index is relative to the package. For example, a package of 4 pages starting
            // at page 3, viewed at position 5, gives 4 dots with index 2. A single-page package
            // shows no dots.
            val packageIndex = resourceManager!!.getPageToPackageIndex(position)
            if (resourceManager!!.getPackagePageSize(packageIndex) > 1) {
                pageIndicatorDrawable!!.visibility = View.VISIBLE
                pageIndicatorDrawable!!.setIndicator(
                        resourceManager!!.getPackagePageSize(packageIndex), position -
                        resourceManager!!.getPackageFirstPageIndex(packageIndex))
            }
        }
    }

    fun gotoPackageFirstPage(packageIndex: Int) {
        val pageIndex = resourceManager!!.getPackageFirstPageIndex(packageIndex)
        // A move to a neighbouring page is animated, and any farther jump is instant. From page 2,
        // going to page 3 animates, while going to page 7 does not.
        if (Math.abs(pageIndex - viewPager!!.currentItem) == 1) {
            viewPager!!.setCurrentItem(pageIndex)
        } else {
            viewPager!!.setCurrentItem(pageIndex, false)
        }
    }

    /**
     * Call this after the resource manager's data changes, to rebuild the pages and refresh the
     * indicator for the current page.
     */
    fun updateLayout() {
        pageAdapter!!.notifyDataSetChanged()
        showBottomIndicator(viewPager!!.currentItem)
    }

    fun setMixturePageChangeListener(pageChangeListener: MixturePageChangeListener?) {
        this.pageChangeListener = pageChangeListener
    }

    fun setOnEmotionClickedListener(mOnEmotionClickedListener: EmotionMixturePanel.OnEmotionClickedListener?) {
        this.mOnEmotionClickedListener = mOnEmotionClickedListener
    }

    fun setResourceManager(resourceManager: EmotionMixtureResourceManager?) {
        this.resourceManager = resourceManager
    }

    private inner class MixturePageAdapter : androidx.viewpager.widget.PagerAdapter() {
        /**
         * The number of upcoming getItemPosition calls that will still answer POSITION_NONE after
         * a data change.
         */
        private var updatePageCount: Int = 0

        override fun getCount(): Int {
            return if (resourceManager != null) resourceManager!!.getPageSize() else 0
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        /**
         * A page tagged 0 is always reported as POSITION_NONE, so it is recreated on every change;
         * a missing or non-Int tag throws, and the exception is swallowed. Otherwise, after
         * notifyDataSetChanged the next `count` calls answer POSITION_NONE, which forces those
         * pages to be rebuilt, and later calls fall back to the default.
         */
        override fun getItemPosition(`object`: Any): Int {
            try {
                val mView = `object` as View
                if (mView.tag as Int == 0) {
                    return androidx.viewpager.widget.PagerAdapter.POSITION_NONE
                }
            } catch (e: Exception) {
            }

            if (updatePageCount > 0) {
                updatePageCount--
                return androidx.viewpager.widget.PagerAdapter.POSITION_NONE
            }
            return super.getItemPosition(`object`)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            // The page index and resource manager are set before initChildItem, and the view is
            // attached to the container last.
            var itemView = createItemPage(position);
            itemView.setPageIndex(position)
            itemView.setResourceManager(resourceManager)
            itemView.initChildItem()
            container.addView(itemView)
            return itemView
        }


        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            container.removeView(view)
        }

        override fun notifyDataSetChanged() {
            // The counter is stored before the super call, so the getItemPosition calls made while
            // the pager refreshes already see it.
            updatePageCount = count
            super.notifyDataSetChanged()
        }


        private fun getPageType(position: Int) : Int {
            return resourceManager!!.getPageType(position)
        }



        private fun createItemPage(pageIndex: Int): EmotionMixturePageItemBaseView {
            val itemPage  = EmotionMixturePageItemEmotion(context).apply {
                    // Every page is built as the same item view type with EMOTION_TYPE_RECENT,
                    // whatever its position. The tag holds the page index that getItemPosition
                    // reads.
                    setType(EMOTION_TYPE_RECENT.toInt())
                    setOnItemClickListener(MyEmotionItemClickListener())
                    tag = pageIndex
                }
            return itemPage
        }
    }

    //ItemPage的item点击事件
    private inner class MyEmotionItemClickListener : EmotionMixturePageItemBaseView.OnMixtureEmotionItemClick{
        override fun onItemClick(emotionIndex: Int, pageIndex: Int) {
            // Taps on pages whose type from the resource manager is not EMOTION_TYPE_RECENT are
            // ignored.
            if (resourceManager!!.getPageType(pageIndex) != EmotionMixturePage.EMOTION_TYPE_RECENT.toInt()) return
            if (mOnEmotionClickedListener != null) {
                val emotion = resourceManager!!.getEmotionData(pageIndex, emotionIndex)
                val pageItemCount = resourceManager!!.getPageItemCount(pageIndex)
                var emotionType = EmotionMixturePage.EMOTION_TYPE_DEFAULT
                // The last item on a page acts as delete. With 21 items, index 20 yields
                // EMOTION_TYPE_DELETE and is not added to recents.
                if (emotionIndex == pageItemCount - 1) {
                    emotionType = EmotionMixturePage.EMOTION_TYPE_DELETE
                } else {
                    // 更新最近表情包
                    EmotionHelper.addToRecentEmotion(emotion)
                    // Off page 0, recents are reloaded immediately. On page 0, only the flag is
                    // set, and the scroll listener reloads later.
                    if (pageIndex != 0) {
                        resourceManager!!.reLoadRecentPackageList()
                        pageAdapter!!.notifyDataSetChanged()
                    } else {
                        hasNewRecent = true
                    }
                }
                // The listener receives the resource id, the recent description and the type
                // chosen above.
                mOnEmotionClickedListener!!.onEmotionClicked(emotion.getResId(),
                        emotion.getRecentEmotionDes(),
                        emotionType)
            }
        }
    }

    /**
     * Implementations receive the page index and the package index that page maps to.
     */
    interface MixturePageChangeListener {
        /**
         * pageIndex=0 = RecentPageIndex item
         */
        fun onPageChanged(pageIndex: Int, packageIndex: Int, pageType: Int)
    }


    /**
     * This runs after the property initializers declared above, so the fields assigned in initView
     * are not reset to null afterwards.
     */
    init {
        initView()
    }
    /**
     * The type codes are Bytes and are converted with toInt before being compared with page types.
     */
    companion object {
        /** 默认类型  */
        private const val EMOTION_TYPE_DEFAULT : Byte = 1
        /** 删除按钮类型 */
        private const val EMOTION_TYPE_DELETE : Byte = 4
        /** emotion package recent */
        private const val EMOTION_TYPE_RECENT : Byte = 0
    }
}
