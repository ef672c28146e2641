/*
 * Lays out short text labels left to right and wraps them onto new rows when the width runs out.
 * update keeps a pool of LocationTextView children: it reuses existing ones, creates and adds more
 * when needed, and hides the surplus with GONE. onMeasure measures each visible label and stores
 * its position in the label's x and y. onLayout only places labels at those stored positions, so
 * it depends on onMeasure having run first.
 */
package com.sina.wbsupergroup.card.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.sina.wbsupergroup.cardlist.R
import com.sina.weibo.wcfc.utils.SizeUtils

class CardView1040TagContainer: ViewGroup {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The pool of labels, in the same order as the added children; it only grows, and entries past
     * the current tag count are GONE.
     */
    val labelViewList: MutableList<LocationTextView> = ArrayList()
    val tags: MutableList<String> = ArrayList()

    /**
     * Despite the SP suffix, onMeasure converts these with dp2px: label height, row gap and column
     * gap.
     */
    val TEXT_HEIGHT_SP = 24.0f
    val DIS_HEIGHT_SP = 16.0f
    val DIS_WIDTH_SP = 12.0f

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Each visible label is placed at the offset onMeasure stored, relative to this container;
        // l, t, r and b are not used.
        labelViewList.forEach {
            if (it.visibility != View.VISIBLE) {
                return@forEach
            }
            it.layout(it.x, it.y, it.x + it.measuredWidth, it.y + it.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val thisWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val itemHeight = SizeUtils.dp2px(TEXT_HEIGHT_SP)
        val itemDisHeight = SizeUtils.dp2px(DIS_HEIGHT_SP)
        val itemDisWidth = SizeUtils.dp2px(DIS_WIDTH_SP)

        // AT_MOST lets a label take its text width plus padding, capped at the container width;
        // EXACTLY fixes its height at the item height.
        val thisWidthSpec = View.MeasureSpec.makeMeasureSpec(thisWidth, MeasureSpec.AT_MOST)
        val thisHeightSpec = View.MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)

        var startX = 0
        // The first row starts one row gap down, leaving space above it.
        var startY = itemDisHeight

        labelViewList.forEach {
            if (it.visibility != View.VISIBLE) {
                return@forEach
            }
            it.measure(thisWidthSpec, thisHeightSpec)

            // At density 3 the gaps are 36 and 48 px and the height is 72 px. In a 600 px
            // container, a 400 px first label moves startX to 436. A 200 px label then gives 636 >
            // 600, so it starts a new row at x 0 with y raised by 120.
            if (startX + it.measuredWidth > thisWidth) {
                startX = 0
                startY += itemHeight + itemDisHeight
            }

            it.x = startX
            it.y = startY
            startX += it.measuredWidth + itemDisWidth
        }
        // The height runs to the bottom of the last row plus one more gap. With two rows at
        // density 3 that is 168 + 72 + 48 = 288 px; with no visible labels it is still one row's
        // worth.
        setMeasuredDimension(thisWidth, startY + itemHeight + itemDisHeight)
    }

    fun update(targetTags: List<String>) {

        tags.clear()
        tags.addAll(targetTags)

        val tagSize = tags.size

        tags.forEachIndexed { index, s ->
            val child: LocationTextView
            // An existing label is reused and made visible again in case an earlier update hid it.
            if (labelViewList.size > index) {
                child = labelViewList[index]
                labelViewList[index].visibility = View.VISIBLE
            } else {
                child = LocationTextView(context)
                // Labels are filled in order, so index equals the pool size here and the new label
                // goes at the end, matching its child order.
                labelViewList.add(index, child)
                child.setTextSize(11f)
                child.setTextColor(Color.parseColor("#DE8000"))
                child.gravity = Gravity.CENTER
                child.setBackgroundResource(R.drawable.bg_card1040_item)
                child.setPadding(SizeUtils.dp2px(17f),0, SizeUtils.dp2px(17f),0)
                addView(child)
            }
            child.text = s
        }

        (tagSize until labelViewList.size).forEach {
            // Leftover labels are hidden rather than removed, so measure and layout skip them and
            // a later update can reuse them.
            labelViewList[it].visibility = View.GONE
        }
    }

    /**
     * Keeps the position computed in onMeasure for use in onLayout.
     */
    class LocationTextView: AppCompatTextView {

        constructor(context: Context) : super(context)

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        /**
         * Pixel offsets inside the container, written by onMeasure and read by onLayout; both
         * start at 0.
         */
        var x: Int = 0
        var y: Int = 0
    }
}
