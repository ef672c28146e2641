/*
 * Hosts the signed-in main screen. onCreate inflates the layout, attaches a FrameFragment to
 * fragment_container and binds an account receiver that finishes the activity when no user remains
 * or recreates it when the user changes. Back presses go first to intercepterBackPressed4media,
 * then to the frame fragment's presenter, and otherwise send the task to the background.
 * handleScheme only adds header card data to the intent for the supertopic/menu scheme. Event bus
 * registration follows onResume and onPause, and onDestroy unbinds the receiver and cancels unread
 * polling.
 */
package com.sina.wbsupergroup.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.sina.wbsupergroup.card.fragment.GroupingFragment
import com.sina.wbsupergroup.card.supertopic.ImmersiveRootFragment
import com.sina.wbsupergroup.data.unread.UnreadRepository
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.foundation.visitor.AccountHelper
import com.sina.wbsupergroup.main.frame.FrameFragment
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil
import com.sina.weibo.wcfc.utils.FragmentUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.setting.ReadModeManager
import com.sina.weibo.wcff.utils.Constants
import java.lang.ref.WeakReference

class MainFrameActivity : AbstractActivity(), ReadModeManager.IReadMode {
    /**
     * Created by initFrameFragment during onCreate; onNewIntent and shouldInterceptBackPressed
     * dereference it with !!, so they rely on onCreate having run first.
     */
    private var mFrameFragment: FrameFragment? = null
    /**
     * The same weak reference object is passed to bind in onCreate and to unbind in onDestroy.
     */
    private var mActivity: WeakReference<Activity>? = null

    private fun initFrameFragment(savedInstanceState: Bundle?) {
        mFrameFragment = FrameFragment()

        // A fresh start adds the fragment; on a restore, replaceFragment puts the new instance in
        // the container's place instead of stacking it on any fragment already there.
        if (null == savedInstanceState) {
            FragmentUtils.addFragment(supportFragmentManager, mFrameFragment!!, R.id.fragment_container)
        } else {
            FragmentUtils.replaceFragment(supportFragmentManager, mFrameFragment!!, R.id.fragment_container, false)
        }
    }


    override fun handleScheme(uri: Uri?, intent: Intent?): Boolean {
        uri ?: return false
        intent ?: return false

        if (TextUtils.equals("${uri.authority}${uri.path}", "supertopic/menu")) {
            mFrameFragment?.let { frameFragment ->
                val curSubFragment = frameFragment.currentSubFragment
                // The extra is added only when the frame shows a GroupingFragment whose current
                // page is an ImmersiveRootFragment with a non-null header card list; any other
                // screen leaves the intent untouched.
                if (null != curSubFragment && curSubFragment is GroupingFragment) {
                    curSubFragment.currentFragment?.let {
                        if (it is ImmersiveRootFragment) {
                            it.mHeaderCardList?.let { cardList ->
                                intent.putExtra("key_supergroup_share_menu_data", cardList.info)
                            }
                        }
                    }
                }
            }
        }
        // Returns false on every path, including after the extra was added.
        return false
    }

    private val mAccountHelperReceiver: AccountHelper.AccountHelperReceiver = object : AccountHelper.AccountHelperReceiver() {
        public override fun onSyncReceive(context: WeiboContext, intent: Intent): Boolean {
            val action = intent.action
            // An empty action skips both checks and goes straight to the superclass handler.
            if (TextUtils.isEmpty(action)) {
                return super.onSyncReceive(context, intent)
            }
            // A WEIBO_NO_USER action closes this screen, and a WEIBO_USER_CHANGE action rebuilds
            // it through recreate; both then fall through to the superclass result.
            if (Constants.WEIBO_NO_USER == action) {
                finish()
            }
            if (Constants.WEIBO_USER_CHANGE == action) {
                recreate()
            }
            return super.onSyncReceive(context, intent)
        }

        public override fun onAsyncReceive(context: WeiboContext, intent: Intent) {}
    }

    override fun onBackPressed() {
        if (intercepterBackPressed4media()) {
            return
        }
        if (shouldInterceptBackPressed()) {
            return
        }
        // Sends the whole task to the background instead of finishing this activity, so coming
        // back shows the same screen.
        this.moveTaskToBack(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.content_main)
        setSwipeBackEnable(false)
        // Set before bind so the receiver is handed a non-null reference.
        mActivity = WeakReference<Activity>(this)
        initFrameFragment(savedInstanceState)
        mAccountHelperReceiver.bind(mActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAccountHelperReceiver.unbind(mActivity)
        // Stops the unread reminder polling on the UnreadRepository singleton once this screen is
        // destroyed.
        UnreadRepository.getInstance().cancelPollingRemind()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mFrameFragment!!.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Unregisters from the event bus while paused; onResume registers again.
        BusSaferUtil.safeUnRegister(this)
    }

    override fun onResume() {
        super.onResume()
        BusSaferUtil.safeRegister(this)
    }

    override fun shouldInterceptBackPressed(): Boolean {
        // Asks the frame fragment's presenter; a null presenter counts as not handled, so back
        // falls through to moveTaskToBack.
        val presenter = mFrameFragment!!.presenter
        return presenter?.handleBackPressed() ?: false
    }

    override fun enableSwipe(): Boolean {
        return false
    }

    override fun enableReadMode(): Boolean {
        return true
    }

    override fun needlog(): Boolean {
        return false
    }

    /**
     * Skips the superclass call and writes nothing into outState; the annotation silences the lint
     * warning about the missing super call.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
