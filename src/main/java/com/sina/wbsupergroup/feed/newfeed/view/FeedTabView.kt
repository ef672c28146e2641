/*
 * Shows a row of page-title tabs for a ViewPager, with a search icon that opens the search route.
 * initView inflates the layout and must run before update, which fills the container; init must
 * also run first, because update reads the pager's adapter. The pager's page-selected callback and
 * each tab's click handler meet in selectedPos and setTextsStyles, so that swiping and tapping
 * both recolour the row.
 */
package com.sina.wbsupergroup.feed.newfeed.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.page.channel.view.ChannelCardListTabLayout
import com.sina.wbsupergroup.page.view.trend.CenterViewPager
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabModelList
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.weibo.router.ContextDelegate
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.Utils

class FeedTabView : ChannelCardListTabLayout {
    lateinit var mViewPager: ViewPager
    /**
     * Filled by update with one entry per adapter page; setTextsStyles needs it to have been built
     * first.
     */
    lateinit var textViews: Array<TextView?>
    /**
     * Not reset by update, so if the page count drops to selectedPos or below, no tab gets the
     * selected colour.
     */
    var selectedPos = 0
    lateinit var textsContainer: ViewGroup

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(viewPager: ViewPager) {
        this.mViewPager = viewPager
        // Only onPageSelected does work: it records the new index and recolours the tabs.
        viewPager.addOnPageChangeListener(object : CenterViewPager.OnPageChangeListener, ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                selectedPos = position
                setTextsStyles()
            }
        })

    }

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.feed_tab_layout, this)
        textsContainer = findViewById<ViewGroup>(R.id.texts_container)
        val ivSearch = findViewById<View>(R.id.iv_search)
        ivSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val route = Router.getInstance().build("searchall")
                route.animation(
                    com.sina.wbsupergroup.foundation.R.anim.no_anim,
                    com.sina.wbsupergroup.foundation.R.anim.no_anim).navigation(context as ContextDelegate)
                LogHelper.log(Utils.getContext(), "4204")
            }

        })
    }

    /**
     * Gives selectedTextColor to the tab whose index equals selectedPos and normalTextColor to
     * every other tab; with selectedPos 1 and three tabs, only index 1 is dark.
     */
    fun setTextsStyles() {
        for (i in textViews.indices) {
            if (i == selectedPos) {
                textViews[i]?.setTextColor(Color.parseColor(selectedTextColor))
            } else {
                textViews[i]?.setTextColor(Color.parseColor(normalTextColor))

            }
        }
    }

    override fun update(list: ITabModelList<*>?) {
        textsContainer.removeAllViews()
        // Throws if the pager has no adapter yet.
        val count = mViewPager.adapter!!.count
        val maxNum = 5
        textViews = arrayOfNulls<TextView>(count)
        var i = 0
        var j = 0
        // Builds one 21sp fake-bold TextView per page, 18dp apart, titled by the adapter's
        // getPageTitle for the same index; i and j advance together.
        while (j < count) {
            val tv = TextView(context)
            textViews[i] = tv
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = getDp2px(18)
            textViews[i]!!.text = mViewPager.adapter!!.getPageTitle(i)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
            tv.paint.isFakeBoldText = true
            tv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Finds the tapped view's index by identity, so tapping the third tab sets
                    // currentItem to 2, and the pager's onPageSelected then recolours the row.
                    for (i in textViews.indices) {
                        if (textViews[i] === tv) {
                            mViewPager.currentItem = i
                            return
                        }
                    }
                }

            })
            textsContainer.addView(textViews[i], layoutParams)
            if (j == count) break
            i++
            j++
        }
        // Colours the new tabs for the current selectedPos, since rebuilt views start without the
        // selected colour.
        setTextsStyles()
        invalidate()
    }

    companion object {
        const val selectedTextColor = "#333333"
        const val normalTextColor = "#B9BDC5"
    }
}
