/*
 * A plain FrameLayout with no behavior of its own, buildable from code or XML through the
 * overloaded constructors.
 */
package com.sina.wbsupergroup.composer.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.AttrRes

class EmotionPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                            @AttrRes defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr)
