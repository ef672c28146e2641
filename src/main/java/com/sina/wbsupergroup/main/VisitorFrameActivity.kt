/*
 * Hosts the signed-out, visitor main screen in a VisitorFrameFragment and checks the installed
 * Weibo client for a quick-login account. While the activity exists it publishes itself through
 * Utils.visitorInstance, which onDestroy clears. On each resume it asks AccountManager for the
 * account type: an active user is routed to /main/frame with CLEAR_TOP and this screen finishes,
 * and checkVisitorAccount runs afterwards in both cases. SSO results come back through
 * onActivityResult into the SsoHandler made by checkQuickLogin. Back presses follow the same order
 * as the signed-in frame: media, then the presenter, then moveTaskToBack.
 */
package com.sina.wbsupergroup.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.sina.wbsupergroup.foundation.account.quickauth.WbSdk
import com.sina.wbsupergroup.foundation.account.quickauth.listener.GetGsidListener
import com.sina.wbsupergroup.foundation.account.quickauth.manager.SsoHandler
import com.sina.wbsupergroup.foundation.account.quickauth.module.AuthInfo
import com.sina.wbsupergroup.foundation.account.quickauth.module.AvatarUserInfo
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.main.vistor.VisitorFrameFragment
import com.sina.wbsupergroup.sdk.utils.Utils
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.FragmentUtils
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.setting.ReadModeManager
import com.sina.weibo.wcff.storage.StorageManager

class VisitorFrameActivity : AbstractActivity(), ReadModeManager.IReadMode {
    /**
     * Set in onCreate; onNewIntent, onWindowFocusChanged and shouldInterceptBackPressed use !! and
     * depend on that.
     */
    private var mFrameFragment: VisitorFrameFragment? = null
    /**
     * Created in checkQuickLogin before the install check, so after onCreate it exists even when
     * the Weibo client is absent.
     */
    private var mSsoHandler: SsoHandler? = null


    private fun checkQuickLogin(){
        // clearQuickAccount and install run before the install check, so both happen even when the
        // client is missing.
        WbSdk.clearQuickAccount()
        WbSdk.install(this, AuthInfo(this))
        mSsoHandler = SsoHandler(this)
        if (!WbSdk.isWbInstall(this)) {
            return
        }
        mSsoHandler?.checkQuickLogin(this, mSsoHandler, object : GetGsidListener{
            override fun onGetGsid(userInfo: AvatarUserInfo?) {
               userInfo?.let {
                   // Details are stored only when avatar URL, user, gsid and name are all present;
                   // uid is written without its own check, and an incomplete result leaves the
                   // quick_login preferences unchanged.
                   if(!TextUtils.isEmpty(it.avatarUrl) && it.user != null
                           && !TextUtils.isEmpty(it.user.gsid) && !TextUtils.isEmpty(it.user.name)){

                       val  editor = AppCore.getInstance().getAppManager(StorageManager::class.java)
                               .getSharedPreferences("quick_login").edit()
                       editor.putBoolean("quick_login_available", true)
                       editor.putString("quick_login_gsid", it.user.gsid)
                       editor.putString("quick_login_avatar", it.avatarUrl)
                       editor.putString("quick_login_nickname", it.user.name)
                       editor.putString("quick_login_uid", it.user.uid)
                       // apply writes the edits in the background and does not report failure.
                       editor.apply()
                   }
               }
            }

        })

    }

    private fun initFrameFragment(savedInstanceState: Bundle?) {
        mFrameFragment = VisitorFrameFragment()

        // A fresh start adds the fragment; on a restore, replaceFragment puts the new instance in
        // the container's place.
        if (null == savedInstanceState) {
            FragmentUtils.addFragment(supportFragmentManager, mFrameFragment!!, R.id.fragment_container)
        } else {
            FragmentUtils.replaceFragment(supportFragmentManager, mFrameFragment!!, R.id.fragment_container, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler!!.authorizeCallBack(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (intercepterBackPressed4media()) {
            return
        }
        if (shouldInterceptBackPressed()) {
            return
        }
        this.moveTaskToBack(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utils.visitorInstance = this

        setContentView(R.layout.activity_visitor)
        setSwipeBackEnable(false)
        initFrameFragment(savedInstanceState)
        checkQuickLogin()
    }

    override fun onDestroy() {
        super.onDestroy()
        Utils.visitorInstance = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mFrameFragment!!.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        val appManager = AppCore.getInstance().getAppManager(AccountManager::class.java)
        appManager?.let {
            // An active user leaves the visitor screen; checkVisitorAccount below still runs
            // because it sits outside this branch.
            if (it.getAccountType() == AccountManager.TYPE_ACTIVE_USER) {
                Router.getInstance()
                        .build("/main/frame")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .animation(android.R.anim.fade_in, android.R.anim.fade_out)
                        .navigation(this)
                finish()
            }
            it.checkVisitorAccount(this)
        }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes focus changes on to the fragment.
        mFrameFragment!!.onWindowFocusChanged(hasFocus)
    }

    override fun shouldInterceptBackPressed(): Boolean {
        // A null presenter counts as not handled, so back falls through to moveTaskToBack.
        val presenter = mFrameFragment!!.presenter
        return presenter?.handleBackPressed() ?: false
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
}
