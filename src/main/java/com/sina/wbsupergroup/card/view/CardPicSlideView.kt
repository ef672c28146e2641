/*
 * Shows a card's pictures as a paged carousel of rounded images with a row of indicator dots.
 * initLayout inflates the layout, attaches the dot-highlighting page listener and sets the
 * adapter. update then sizes the pager from the card's dimensions, rebuilds the dots and hands the
 * picture list to the adapter before calling slide. For more than one picture the adapter reports
 * Int.MAX_VALUE pages, so page positions are wrapped by the list size, and the listener wraps them
 * the same way by the dot count.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.sina.wbsupergroup.card.model.CardPicSlide
import com.sina.wbsupergroup.card.widget.CycleViewPager
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcfc.utils.getScreenSize
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.SchemeUtils

@Deprecated("后期更改为使用 CardCyclePagerView")
class CardPicSlideView @JvmOverloads constructor(context: WeiboContext, attrs: AttributeSet? = null)
    : BaseCardView(context, attrs) {

    private lateinit var mLayout: View
    private lateinit var pager: CycleViewPager
    private lateinit var linearLayoutDots: LinearLayout
    private lateinit var picAdapter: PicPagerAdapter

    /**
     * Rebuilds the indicator row from scratch with one 5dp dot per picture and 4dp of space on
     * each side. The first dot starts white and the rest start grey.
     */
    private fun addDots(count: Int) {
        linearLayoutDots.removeAllViews()
        for (i in 0 until count) {
            val params = LinearLayout.LayoutParams(5.dp2px, 5.dp2px)
            params.setMargins(4.dp2px, 0, 4.dp2px, 0)
            val color = if (i == 0) Color.WHITE else Color.GRAY
            CycleViewPager.DotView(context).apply {
                layoutParams = params
                id = View.generateViewId()
                setSelected(color)
            }.let {
                linearLayoutDots.addView(it, params)
            }
        }
    }

    override fun initLayout(): View? {
        mLayout = LayoutInflater.from(context)
                .inflate(R.layout.ly_card_pic_slide, this, true)
        linearLayoutDots = mLayout.findViewById(R.id.lineLayout_dot)
        pager = mLayout.findViewById(R.id.viewPager)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Lights exactly one dot by wrapping the adapter position with the dot count, so
            // position 7 with 3 dots lights dot 1. With no dots the range is empty, so the modulo
            // never divides by zero.
            override fun onPageSelected(position: Int) {
                (0 until linearLayoutDots.childCount).forEach {
                    (linearLayoutDots.getChildAt(it) as CycleViewPager.DotView).setSelected(if (it == position % linearLayoutDots.childCount) Color.WHITE else Color.GRAY)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        picAdapter = PicPagerAdapter()
        pager.adapter = picAdapter
        // inflate with attachToRoot true has already added the layout to this card, so nothing is
        // returned here.
        return null
    }

    override fun update() {
        val card = pageCardInfo as CardPicSlide

        // 获取内边距设置的宽度
        val carHeight = if (card.height != 0 && card.width != 0) {
            // When both card dimensions are set, the height keeps the card's aspect ratio across
            // the screen width minus both side paddings. For example, a 1080px screen at 3x
            // density with 10dp padding and a 200x100dp card gives (1080 - 60) * 300 / 600 =
            // 510px. Otherwise the height is a fixed 105dp.
            val realScreenWidthByDp = (context.getScreenSize().first) - (card.leftRightPadding.dp2px * 2)
            (realScreenWidthByDp * card.height.dp2px / card.width.dp2px)
        } else {
            105.dp2px
        }

        pager.setPadding(
                card.leftRightPadding.dp2px,
                card.topPadding.dp2px,
                card.leftRightPadding.dp2px,
                card.bottomPadding.dp2px)
        pager.layoutParams = pager.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // The padding lies inside the pager, so its height adds the top and bottom padding to
            // the picture height.
            height = carHeight + card.topPadding.dp2px + card.bottomPadding.dp2px
        }

        // A single picture gets no dots, and an empty or missing list also clears them.
        if (!card.picItemList.isNullOrEmpty() && card.picItemList!!.size > 1) {
            addDots(card.picItemList!!.size)
        } else {
            linearLayoutDots.removeAllViews()
        }

        picAdapter.notify(card.picItemList)

        pager.slide()

    }

    /**
     * Keeps its own copy of the card's pictures. notify replaces the whole copy and refreshes the
     * pager.
     */
    private class PicPagerAdapter(
            private val items: MutableList<CardPicSlide.PicItem> = ArrayList()
    ) : CycleViewPager.CyclePagerAdapter() {

        fun notify(list: List<CardPicSlide.PicItem>?) {
            items.clear()
            if (list != null) {
                items.addAll(list)
            }
            notifyDataSetChanged()
        }

        /**
         * Zero or one item gives the real count, so a lone picture does not page. More items give
         * Int.MAX_VALUE so positions can keep growing, and each position is wrapped back to a real
         * item.
         */
        override fun getCount(): Int {
            return if (items.size <= 1) {
                items.size
            } else {
                Int.MAX_VALUE
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = RoundedImageView(container.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setCornerRadius(50F)
            }
            // For example, position 5 with 2 items shows item 1.
            val item = items[position % items.size]
            ImageLoader.with(container.context).url(item.pic).into(itemView)
            // A tap does nothing when the item has no scheme. Otherwise it logs the item's own
            // action log, or the fixed code when there is none, and then opens the scheme.
            itemView.setOnClickListener {
                if (item.scheme.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                val log = item.actionLog?.log
                if (log == null) {
                    LogHelper.log(container.context, "2885")
                } else {
                    LogHelper.log(container.context, log)
                }
                SchemeUtils.openSchemeWithContext(container.context, item.scheme)
            }
            // The same image view is added to the container and returned as the page's key object.
            container.addView(itemView)
            return itemView
        }
    }

}
