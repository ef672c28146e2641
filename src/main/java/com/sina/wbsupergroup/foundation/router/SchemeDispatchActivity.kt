/*
 * Entry activity that turns an incoming scheme URI into a router navigation and closes itself once
 * routing settles. dispatch reads the intent's URI, may log a push event, and builds a Route.
 * Before the app is initialised it attaches an init interceptor; afterwards it applies a login
 * interceptor or a degrade rewrite. A result under REQUEST_CODE_SPLASH or REQUEST_CODE_LOGIN runs
 * dispatch again on RESULT_OK and finishes otherwise, so the same intent URI is routed again from
 * the start.
 */
package com.sina.wbsupergroup.foundation.router

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.weibo.router.Route
import com.sina.weibo.router.RouteCallback
import com.sina.weibo.router.Router
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.base.BaseActivity
import com.sina.weibo.wcff.core.AppCore
import org.json.JSONObject

class SchemeDispatchActivity : BaseActivity() {

    companion object {
        /**
         * Both codes are matched in onActivityResult; LOGIN is SPLASH plus one, so the two stay
         * distinct.
         */
        const val REQUEST_CODE_SPLASH = 36865
        const val REQUEST_CODE_LOGIN = REQUEST_CODE_SPLASH + 1

        private const val KEY_NEED_LOGIN = "need_login"
        private const val KEY_DEGRADE_SCHEME = "degrade_scheme"
        private const val KEY_DEGRADE_CONDITION = "degrade_condition"
        private const val KEY_DEGRADE_CONDITION_NEED_LOGIN = "need_login"
    }

    override fun needRecord(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logSource()
        dispatch()
    }

    private fun logSource() {
    }

    /**
     * Can run several times per instance: from onCreate and again after each successful init or
     * login result.
     */
    private fun dispatch() {
        var intent = intent
        if (intent == null) {
            finish()
            return
        }

        val uri = intent.data
        // Opaque URIs are rejected here because getQueryParameter throws on non-hierarchical URIs.
        if (uri == null || !uri.isHierarchical) {
            finish()
            return
        }

        if ("1" == uri.getQueryParameter("from_push")) {
            val lcardid = uri.getQueryParameter("lcardid")
            var type: String? = null
            // The type is the text before the first "_-_", so "abc_-_123" gives "abc"; an empty or
            // missing lcardid gives "unknow".
            if (TextUtils.isEmpty(lcardid)) {
                type = "unknow"
            } else if (lcardid != null) {
                type = lcardid.split("_-_")[0]
            }
            val J = JSONObject()
            J.put("type", type)
            LogHelper.log(applicationContext, "5442", J)
        }

        val route = Router.getInstance().build(uri)

        // Before initialisation only the init interceptor and the sg_source bundle are attached;
        // login and degrade checks wait for a later dispatch.
        if (!isInitialled()) {
            route.addInterceptor(InitInterceptor(REQUEST_CODE_SPLASH))
            val ssid = uri.getQueryParameter("sg_source")
            if (!TextUtils.isEmpty(ssid)) {
                val bundle = Bundle()
                bundle.putString("sg_source", ssid)
                route.with(bundle)
            }
        } else if (!isNeedLogin(uri, route)) {
            val degradeUri = checkDegrade(uri)
            if (degradeUri != null) {
                route.updateUri(degradeUri)
            }
        }

        // The activity finishes when the route is lost or arrives; found and interrupt leave it
        // open, waiting for onActivityResult.
        route.navigation(this, object : RouteCallback {
            override fun onFound(route: Route?) {

            }

            override fun onLost(route: Route?) {
                finish()
            }

            override fun onArrival(route: Route?) {
                finish()
            }

            override fun onInterrupt(route: Route?) {

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_SPLASH -> onInitResult(resultCode)

            REQUEST_CODE_LOGIN -> onLoginResult(resultCode)

            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 初始化结果
     * @param resultCode
     */
    private fun onInitResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            dispatch()
        } else {
            finish()
        }
    }

    private fun onLoginResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            dispatch()
        } else {
            finish()
        }
    }

    /* 是否初始化完成
     *
     * @return
     */
    private fun isInitialled(): Boolean {
        // Both the init and the splash flags must be true.
        return AppCore.getInstance().isInit && AppCore.getInstance().isSplash
    }

    /**
     * 是否退化为登陆态
     */
    private fun isNeedLogin(uri: Uri?, route: Route): Boolean {
        // Only "1" or "2" adds the login interceptor; any other or missing value returns false.
        var uri_ = uri
        val needLogin = uri_!!.getQueryParameter(KEY_NEED_LOGIN)
        if ("1" == needLogin || "2" == needLogin) {
            route.addInterceptor(LoginInterceptor("login"))
            return true
        }
        return false
    }

    /**
     * 退化逻辑检查，需要登录，直接退化
     */
    private fun checkDegrade(uri_: Uri?): Uri? {
        var uri = uri_
        // The condition matches case-insensitively, so NEED_LOGIN defers to checkNeedLoginDegrade;
        // an empty or unknown condition returns null and the original URI is kept.
        val condition = uri!!.getQueryParameter(KEY_DEGRADE_CONDITION)
        return if (TextUtils.isEmpty(condition)) {
            null
        } else if (KEY_DEGRADE_CONDITION_NEED_LOGIN.equals(condition, ignoreCase = true)) {
            checkNeedLoginDegrade(uri)
        } else {
            null
        }

    }

    /**
     * 需要登录的退化
     */
    private fun checkNeedLoginDegrade(uri: Uri?): Uri? {
        // A replacement URI comes back only when the account is not an active user and
        // degrade_scheme is non-empty.
        val isLogin = isLogin()
        if (!isLogin) {
            val degradeScheme = uri!!.getQueryParameter(KEY_DEGRADE_SCHEME)
            if (!TextUtils.isEmpty(degradeScheme)) {
                return Uri.parse(degradeScheme)
            }
        }
        return null
    }

    private fun isLogin(): Boolean {
        val am: AccountManager = AppCore.getInstance().getAppManager(AccountManager::class.java)
        return am.accountType == AccountManager.TYPE_ACTIVE_USER
    }
}
