/*
 * A FrameLayout that fills itself from the draft_notify_layout resource, whichever of the three
 * constructors creates it.
 */
package com.sina.wbsupergroup.draft.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.sina.wbsupergroup.composer.R

class DraftNotifyView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with attachToRoot set to false and then calling addView lets the inflated root
        // take its layout params from this view while being added as its child.
        addView(LayoutInflater.from(context).inflate(R.layout.draft_notify_layout,this,false))
    }

}
