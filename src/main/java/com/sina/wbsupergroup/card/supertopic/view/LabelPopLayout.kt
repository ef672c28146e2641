/*
 * Puts a LabelFlowLayout inside a LinearLayout inside a ScrollView and limits the height to
 * maxHeight, so long label lists scroll. addLabels and setOnClickListener pass straight through to
 * the inner flow layout.
 */
package com.sina.wbsupergroup.card.supertopic.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import com.sina.wbsupergroup.card.model.CardFilter

import kotlin.jvm.JvmOverloads

class LabelPopLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {


    private var maxHeight: Int = 0

    /**
     * Lazy, but both are created in init when they are added to the view tree.
     */
    private val linearLayout by lazy { LinearLayout(context) }
    private val labelLayout by lazy { LabelFlowLayout(context) }

    init {
        linearLayout.addView(
            labelLayout,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        addView(
            linearLayout,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun setOnClickListener(l: OnClickListener?) {
        labelLayout.setOnClickListener(l)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures the content first to learn its full height. If that is taller than maxHeight,
        // maxHeight replaces the height in the same mode, e.g. 600px content with maxHeight 400
        // measures at 400. With the default 0, any content gives zero height, so setMaxHeight must
        // come before measuring.
        measureChild(linearLayout, widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(
            widthMeasureSpec, if (maxHeight < linearLayout.measuredHeight)
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec))
            else heightMeasureSpec
        )
    }

    /**
     * 给LabelFLowLayout添加标签
     *
     */
    fun addLabels(filterCard: CardFilter) {
        labelLayout.addLabels(filterCard)
    }

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
    }

}
