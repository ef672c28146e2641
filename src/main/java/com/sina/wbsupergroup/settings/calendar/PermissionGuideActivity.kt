/*
 * Shows a screen that explains how to allow the calendar permission and opens the app's page in
 * the system settings. The content view is inflated from a layout and its button starts the
 * settings page. The toolbar gets a centred title, a back button that closes the screen, and a
 * hidden right button.
 */
package com.sina.wbsupergroup.settings.calendar

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity
import com.sina.wbsupergroup.settings.R
import com.sina.weibo.wcfc.utils.toColor

/**
 * The route "calendar/permission": opened when the calendar permission was denied for good; tells
 * how to allow it and leads to the app's system settings.
 */
class PermissionGuideActivity : ToolbarBaseActivity() {

    /**
     * Inflating with no parent triggers a lint warning, which this annotation suppresses.
     */
    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        // With a null parent, the layout's root keeps none of its own layout_ attributes.
        val view = LayoutInflater.from(this).inflate(R.layout.activity_calendar_permission, null)
        view.findViewById<View>(R.id.openSettings).setOnClickListener {
            // A "package:" URI holding this app's package name opens the app's details page in the
            // system settings, where the user can allow the permission.
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
        }
        return view
    }

    /**
     * Calls super first, then adds a centred 17dp title across the full width of the toolbar.
     */
    override fun setupToolbar() {
        super.setupToolbar()
        val titleTv = TextView(this)
        titleTv.text = resources.getString(R.string.setting_calendar_remind)
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        titleTv.gravity = Gravity.CENTER
        titleTv.setTextColor(R.color.color_333333.toColor(this))
        val layoutParams = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mToolBar.addContentView(titleTv, layoutParams)
        mToolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        // INVISIBLE, unlike GONE, keeps the right button's space in the layout while hiding it.
        mToolBar.setRightButtonVisibility(View.INVISIBLE)
    }

    /**
     * The back button closes the guide and returns to the screen below it.
     */
    override fun onToolBarLeftButtonClick() {
        finish()
    }

    /**
     * The right button is hidden, so a click on it does nothing.
     */
    override fun onToolBarRightButtonClick() {
    }
}
