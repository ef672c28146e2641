/*
 * Hosts the browser fragment in fl_root. onCreate enables immersive status and inflates the
 * layout. It then finds fl_root, adds the status bar height to its top padding and calls initData,
 * which subclasses override to pick the fragment. Activity results and back presses are forwarded
 * to the fragment.
 */
package com.sina.wbsupergroup.browser

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.weibo.lightning.browser.R
import com.sina.weibo.wcfc.utils.ImmersiveManager

import kotlin.jvm.JvmField

open class WeiboBrowser : AbstractActivity() {
    private var mFlRoot: FrameLayout? = null

    @JvmField
    protected var mBrowserFragment: WeiboBrowserFragment? = null

    protected open fun initData() {
        mBrowserFragment = Fragment.instantiate(
            this,
            WeiboBrowserFragment::class.java.getName(), null
        ) as WeiboBrowserFragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_root, mBrowserFragment!!).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handed on to the fragment after the base handling.
        mBrowserFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The fragment handles back first; only a false return lets the activity close.
        if (!mBrowserFragment!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersiveManager.getInstance().updateImmersiveStatus(this, true)
        setContentView(R.layout.weibobrowser)
        initVariables()
        initViews()
        // The status bar height is added to the existing top padding, so 8px plus a 72px status
        // bar gives 80px.
        mFlRoot?.setPadding(
            mFlRoot!!.paddingLeft,
            mFlRoot!!.paddingTop + ImmersiveManager.getInstance().getStatusBarHeight(this),
            mFlRoot!!.paddingRight, mFlRoot!!.paddingBottom
        )
        // This runs last, so the layout holding fl_root is already set when the fragment is
        // placed.
        initData()

    }

    private fun initVariables() {
        val weiboBrowserIntent: Intent? = intent
    }

    private fun initViews() {
        mFlRoot = findViewById(R.id.fl_root)

    }

    override fun finish() {
        super.finish()
    }
}
