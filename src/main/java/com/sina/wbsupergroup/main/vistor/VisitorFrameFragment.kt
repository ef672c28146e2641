/*
 * Hosts the visitor-mode frame screen and hands each lifecycle event to a VisitorFramePresenter
 * that it builds itself. onAttach keeps the host as a WeiboContext. onCreate builds the view and
 * presenter from it and gives the view the presenter. onCreateView then lets the presenter create
 * the layout and pager adapter, and onActivityCreated starts it. onNewIntent and
 * onWindowFocusChanged are not Fragment overrides, so the host activity has to call them itself.
 */
package com.sina.wbsupergroup.main.vistor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.sina.wbsupergroup.main.vistor.core.VisitorFrameContract
import com.sina.weibo.wcff.WeiboContext

class VisitorFrameFragment : Fragment() {
    var presenter: VisitorFrameContract.Presenter? = null
        private set
    private var mContext: WeiboContext? = null
    private var mShowTaskView: Boolean = false

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        presenter?.start(bundle)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement WeiboContext, or this cast throws; onCreate relies on the value
        // being set here, since onAttach runs first.
        mContext = context as WeiboContext
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = VisitorFrameView(mContext)
        // The presenter reads the jump target from the activity's launch intent before any view
        // exists.
        presenter = VisitorFramePresenter(mContext!!, view).also { it.init(activity?.intent) }
        view.setPresenter(presenter!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        presenter?.createView(container, childFragmentManager)

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestory()
    }

    fun onNewIntent(intent: Intent?) {
        // Replaces the jump target with the one from the new intent, then switches the bottom tab
        // without rebuilding the pages.
        presenter?.init(intent);
        presenter?.updateNavJump()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter?.saveSate(outState)
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && !mShowTaskView) {
            mShowTaskView = true
        }
    }
}
