/*
 * Shows filter labels in rows that wrap to the next line when full. addLabels turns each non-null
 * CardFilterModel into a 28dp TextView child. onMeasure sums the rows to size the container, and
 * onLayout rebuilds the same rows from the measured sizes and places each child. A row wraps when
 * its width, counting margins, would pass the width inside the horizontal padding. Clicks on any
 * label go to the listener stored through setOnClickListener, and the label's tag holds its
 * CardFilterModel.
 */
package com.sina.wbsupergroup.card.supertopic.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sina.wbsupergroup.card.model.CardFilter
import com.sina.wbsupergroup.card.model.CardFilterModel
import com.sina.wbsupergroup.cardlist.R
import com.sina.weibo.wcfc.utils.getDp2px

import kotlin.jvm.JvmOverloads

import androidx.core.content.ContextCompat


class LabelFlowLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    companion object {
        private const val TOP_MARGIN = 4
        private const val BUTTON_MARGIN = 4
        private const val BUTTON_PADDING = 13
    }

    //    方向，设置行内布局方向
    private var mGravity = 0
    /**
     * Rows from the last onLayout, one list of visible children per row; mLineHeight and
     * mLineWidth hold that row's height and width at the same index.
     */
    private val mAllViews = ArrayList<ArrayList<View>>()
    private val mLineHeight = ArrayList<Int>()
    private val mLineWidth = ArrayList<Int>()
    /**
     * Row being filled during onLayout; on each wrap it is replaced rather than cleared, because
     * the old list is already stored in mAllViews.
     */
    private var lineViews = ArrayList<View>()
    /**
     * Read only when a label is clicked, so it can be set before or after addLabels.
     */
    private var listener: OnClickListener? = null

    /**
     * Row count from the latest layout pass: 0 before the first onLayout, and 1 after a layout
     * with no visible children, because the last row is always added.
     */
    val lines: Int
        get() = mAllViews.size

    /**
     * Both measure and layout subtract this horizontal padding from the usable row width.
     */
    init {
        setBackgroundColor(Color.WHITE)
        setPadding(getDp2px(12), getDp2px(6), getDp2px(12), getDp2px(6))
    }

    /**
     * 生成TextView
     *
     * @return TextView
     */
    private fun generateLabelView(filter: CardFilterModel): TextView {
        val tv = TextView(context)
        tv.textSize = 12f
        tv.textAlignment = View.TEXT_ALIGNMENT_CENTER // TextView内文字水平居中
        tv.gravity = Gravity.CENTER // TextView内文字竖直居中
        tv.setBackgroundResource(R.drawable.bg_card_filter)
        tv.setPadding(getDp2px(BUTTON_PADDING), 0, getDp2px(BUTTON_PADDING), 0)
        tv.text = filter.name
        // Keeping the model as the tag lets the click listener tell from the view alone which
        // filter was tapped.
        tv.tag = filter
        tv.isSelected = filter.selected
        tv.setTextColor(ContextCompat.getColorStateList(tv.context, R.color.filter_label_text))
        // Reads the field at click time and does nothing while it is null.
        tv.setOnClickListener { v -> listener?.onClick(v) }

        return tv
    }

    /**
     * 给LabelFLowLayout添加标签
     *
     */
    fun addLabels(filterCard: CardFilter) {
        // Adds to the existing children without removing earlier labels; a null filter list or
        // null entries add nothing.
        val filterCards = filterCard.filters
        if (filterCards != null) {
            for (filter in filterCards) {
                if (filter != null) {
                    // MarginLayoutParams are required because onMeasure and onLayout cast every
                    // child's params to that type.
                    val param = MarginLayoutParams(
                        MarginLayoutParams.WRAP_CONTENT,
                        getDp2px(28)
                    )
                    param.leftMargin = getDp2px(BUTTON_MARGIN)
                    param.rightMargin = getDp2px(BUTTON_MARGIN)
                    param.topMargin = getDp2px(TOP_MARGIN)
                    param.bottomMargin = getDp2px(TOP_MARGIN)
                    addView(generateLabelView(filter), param)
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var tempLayoutWidth = 0
        var tempLayoutHeight = 0
        mAllViews.clear()
        mLineHeight.clear()
        mLineWidth.clear()
        lineViews.clear()    // 每一行的view集合
        val width = width
        val childCount = childCount

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // 不为GONE的时候，记录；也就是过滤隐藏的view，不需要对隐藏的view进行计算处理
            if (child.visibility != GONE) {
                val childLayoutWidth = child.measuredWidth
                val childLayoutHeight = child.measuredHeight
                val lp = child.layoutParams as MarginLayoutParams
                // For example, with 300px usable width and children taking 120, 120 and 100px
                // including margins, the first two fill 240px and the third (340 > 300) starts a
                // new row of width 100.
                if (childLayoutWidth + tempLayoutWidth + lp.leftMargin + lp.rightMargin
                    > width - paddingLeft - paddingRight
                ) { // 需要换行的情况
                    // 下面将行高和行宽，当前行里的views和所有views集合纪录下来
                    mLineHeight.add(tempLayoutHeight) // 记录当前行的高度
                    mAllViews.add(lineViews)    // 将当前的childView集合添加到总的mAllViews中
                    mLineWidth.add(tempLayoutWidth) // 将行宽添加到总集合中
                    // 换成新的存储单位
                    tempLayoutHeight = lp.topMargin + childLayoutHeight + lp.bottomMargin
                    lineViews = ArrayList()    // 新建集合换行
                    // 重新从0开始计算每行宽度
                    tempLayoutWidth = 0
                }
                // Row width counts both horizontal margins; row height is the tallest child
                // including its vertical margins.
                tempLayoutWidth += childLayoutWidth + lp.leftMargin + lp.rightMargin
                tempLayoutHeight =
                    tempLayoutHeight.coerceAtLeast(childLayoutHeight + lp.topMargin + lp.bottomMargin)
                lineViews.add(child)
            }
        }
        // The row in progress is closed after the loop, so there is always at least one row.
        mLineHeight.add(tempLayoutHeight) // 记录最后一行
        mLineWidth.add(tempLayoutWidth)
        mAllViews.add(lineViews)    // 将最后一行的views集合存入
        val lineNums = mAllViews.size // 总行数
        var curTop = paddingTop // 当前的高度位置
        // 设置子view的位置
        for (i in 0 until lineNums) {
            lineViews = mAllViews[i]
            val lineHeight = mLineHeight[i]
            val lineWidth = mLineWidth[i]

            // 处理一行views的起始：对齐
            when (mGravity) {
                Gravity.LEFT ->
                    // 从左边开始布局
                    left = paddingLeft
                Gravity.RIGHT -> {
                    // 从右边开始布局，反转一行的view集合（即移动位置时，根据方向可以统一“从右向左移动”）；view集合以从左向右的顺序循环
                    left = width - (lineWidth + paddingLeft) - paddingRight
                    // 将该行view集合反向排列
                    lineViews.reverse()
                }
                Gravity.CENTER -> {
                    // 处于中间位置，当前的左起始点（结合从左向右，和从右向左移动一组view的情况）= （该行的空闲长度 / 2） + padding值
                    left = (width - lineWidth) / 2 + paddingLeft
                }
            }

            // 每一行内的控件排列
            var tempLayoutLeft = paddingLeft
            val size = lineViews.size
            for (j in 0 until size) {
                val view = lineViews[j]
                if (view.visibility != GONE) {
                    val lp = view.layoutParams as MarginLayoutParams
                    // Each row starts at paddingLeft and moves right by child width plus both
                    // margins, the same amount counted when the rows were built.
                    val childLeft = tempLayoutLeft + lp.leftMargin
                    val childTop = curTop + lp.topMargin
                    val childRight = childLeft + view.measuredWidth
                    val childBottom = childTop + view.measuredHeight
                    view.layout(childLeft, childTop, childRight, childBottom)
                    tempLayoutLeft += view.measuredWidth + lp.leftMargin + lp.rightMargin
                    // 当前view由于不为gone状态，即已参与布局，需要对当前摆放位置的偏移进行更新，当前行处的下一view的摆放位置=当前view的摆放偏移+布置宽度+相关外边距
                }
            }
            // 在上面行的内部view布局之后，对当前的布局高度进行更新，即下一行的起始高度偏移=当前top+当前行的行高
            curTop += lineHeight
        }

    }

    /**
     * Uses the same row breaking as onLayout, but against the spec width. tempMaxWidth is the open
     * row's width, tempHeight its tallest child, tempWidth the widest closed row, and layoutHeight
     * the sum of closed rows.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 自定义容器子view的排列和换行情况，自测量时需要设置好children的测量情况，对自己需要声明需要的长度占比
        var width = MeasureSpec.getSize(widthMeasureSpec)
        val modeW = MeasureSpec.getMode(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val modeH = MeasureSpec.getMode(heightMeasureSpec)
        val childCount = childCount
        // 宽高计算
        var layoutHeight = 0
        var tempMaxWidth = 0
        var tempWidth = 0
        var tempHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // 测量子view的单独宽高
            if (child.visibility == GONE) {
                // 隐藏实例处理，不统计实例处理..行的最后一个
                if (i == childCount - 1) {
                    // A GONE last child must still close the open row, or the final row would be
                    // missing from width and height.
                    tempWidth = tempMaxWidth.coerceAtLeast(tempWidth)
                    layoutHeight += tempHeight
                }
                continue
            }

            // measureChild accounts for this layout's padding but not the child's margins; the
            // margins are added from the layout params below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // 测量后取本身的宽高，提取margin作为当前view所占的空间
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // 当前行的总宽度
            val tempLayoutWidth = tempMaxWidth + childWidth
            if (tempLayoutWidth > width - paddingLeft - paddingRight) {
                // 即该行可以摆放local的长度已无多余冗余，不足以摆放当前view,所以排列文这一行要进行折行
                // 折行时，要统计为下一行更新测量，用来获取最后一行的长度
                tempWidth = tempWidth.coerceAtLeast(tempMaxWidth)
                // 计算新一行的累积高度
                layoutHeight += tempHeight
                tempHeight = childHeight
                tempMaxWidth = childWidth
            } else {
                // 记录一行中的最大宽度，对起测量 均进行记录
                tempMaxWidth = tempLayoutWidth
                // 记录最大高度
                tempHeight = tempHeight.coerceAtLeast(childHeight)
            }
            // 如果是最后一个
            if (i == childCount - 1) {
                // 若为最后一个进行收尾统计
                tempWidth = tempMaxWidth.coerceAtLeast(tempWidth)
                layoutHeight += tempHeight
            }

        }

        //考虑padding
        if (modeW != MeasureSpec.EXACTLY) {
            // Outside EXACTLY mode the width shrinks to the widest row plus padding, e.g. rows of
            // 240 and 100px give 240px plus 24dp.
            width = tempWidth + paddingLeft + paddingRight
        }
        layoutHeight += paddingTop + paddingBottom
        // 设置容器的实际测量宽高（封装经过优化处理的数据）
        setMeasuredDimension(width, if (modeH == View.MeasureSpec.EXACTLY) height else layoutHeight)

    }

    /**
     * Stores the listener for the labels instead of passing it to the base class, so the container
     * itself registers no click listener.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        listener = l
    }
}
