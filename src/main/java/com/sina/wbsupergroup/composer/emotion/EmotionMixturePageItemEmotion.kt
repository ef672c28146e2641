/*
 * Fills the base grid with emotion items from the resource manager and covers the page with an
 * inflated empty-state view when it has no items. The base initChildItem adds that view through
 * initOtherView, and this onLayout then stretches every child to the full bounds instead of using
 * the grid placement.
 */
package com.sina.wbsupergroup.composer.emotion

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.sina.wbsupergroup.composer.R

class EmotionMixturePageItemEmotion @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : EmotionMixturePageItemBaseView(context, attrs, defStyleAttr) {
    override fun modifyData() {}
    fun createEmpty(): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the caller sets the layout params when it adds the view.
        val view = layoutInflater.inflate(R.layout.emotion_page_empty_item, null)
        val overlayIcon = view.findViewById<View>(R.id.emotion_page_empty) as LinearLayout
        return overlayIcon
    }

    override fun fillView(v: ImageView, pid: Int, pageIndex: Int) {
        if (emResourceManager != null) {
            emResourceManager!!.fillEmotionItem(v, pid, pageIndex)
        }
    }

    override fun initOtherView() {
        val empty = createEmpty()
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(empty, layoutParams)
    }

    override fun shouldOverGridView(): Boolean {
        // Because of the !! here, the resource manager must be set before initChildItem or a
        // layout pass reaches this check.
        return if (emResourceManager!!.getPageItemCount(emPageIndex) == 0) {
            true
        } else super.shouldOverGridView()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!shouldOverGridView()) {
            super.onLayout(changed, l, t, r, b)
        } else {
            // With zero items the grid adds no children, so this loop sizes only the empty-state
            // view to the full (r - l) by (b - t) area.
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.layout(0, 0, r - l, b - t)
            }
        }
    }
}
