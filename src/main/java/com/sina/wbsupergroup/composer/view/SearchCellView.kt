/*
 * Inflates the search cell layout into this view, keeps its hint text view in mTvSearchHint for
 * callers, and makes the view full width with content height.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.foundation.view.cellview.BaseCommonCellView
import com.sina.weibo.lightning.widget.drawabletext.DrawableTextView

class SearchCellView : BaseCommonCellView {

    var mTvSearchHint: DrawableTextView? = null
    /**
     * Each constructor asserts the context is non-null with !!, so a null context throws before
     * init runs.
     */
    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init(){
        LayoutInflater.from(context).inflate(R.layout.ly_cell_search,this)
        mTvSearchHint = findViewById<DrawableTextView>(R.id.tv_search_hint)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
