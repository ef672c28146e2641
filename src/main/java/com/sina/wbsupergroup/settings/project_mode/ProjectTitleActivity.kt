/*
 * Base activity that gives debug screens a shared title bar. onCreate inflates the title layout,
 * binds the back button, title and right text, and pushes the root layout below the status bar.
 * Subclasses then call setContentView, which is overridden to add their layout inside
 * project_root_layout instead of replacing the whole window. It must run after this onCreate, or
 * rootLayout is still null and the view is silently dropped.
 */
package com.sina.wbsupergroup.settings.project_mode

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.settings.R
import com.sina.weibo.wcfc.utils.ImmersiveManager

open class ProjectTitleActivity : AbstractActivity() {

    private lateinit var leftButton: ImageView
    protected lateinit var titleTv: TextView
    protected lateinit var rightTv: TextView
    private var rootLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls the superclass version directly, because this class's override only adds to
        // rootLayout, which is still null at this point.
        super.setContentView(R.layout.activity_project_title_layout)
        leftButton = findViewById(R.id.button_left)
        titleTv = findViewById(R.id.title_tv)
        rightTv = findViewById(R.id.right_tv)
        rootLayout = findViewById(R.id.project_root_layout)
        val statusBarHeight = ImmersiveManager.getInstance().getStatusBarHeight(this)
        // The status bar height is added on top of the existing top padding.
        rootLayout?.setPadding(
            rootLayout!!.paddingLeft, rootLayout!!.paddingTop + statusBarHeight,
            rootLayout!!.paddingRight, rootLayout!!.paddingBottom
        )
        leftButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun setContentView(layoutResID: Int) {
        // The view is inflated without a parent; the match_parent params given to addView become
        // its layout params.
        val view = LayoutInflater.from(this).inflate(layoutResID, null)
        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        rootLayout?.addView(view, layoutParams)
    }
}
