package com.sina.wbsupergroup.video.blackstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Description:占位View
 */
class BlackStreamLoadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
}
