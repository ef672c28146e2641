/*
 * Runs the same activity setup as WeiboBrowser. initData instead mounts the transparent fragment
 * variant into fl_root.
 */
package com.sina.wbsupergroup.browser

import androidx.fragment.app.Fragment

import com.sina.weibo.lightning.browser.R

class TransparentWeiboBrowser : WeiboBrowser() {
    override fun initData() {
        // The cast holds because TransparentWeiboBrowserFragment extends WeiboBrowserFragment.
        mBrowserFragment = Fragment.instantiate(
            this,
            TransparentWeiboBrowserFragment::class.java.getName(), null
        ) as WeiboBrowserFragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_root, mBrowserFragment!!).commit()
    }
}
