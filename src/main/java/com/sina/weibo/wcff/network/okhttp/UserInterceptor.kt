/*
 * Makes sure a session exists before each request and appends account parameters to the request
 * URL. With an invalid account type it runs a visitor login synchronously on the calling thread.
 * It then re-initializes the account manager, reloads the user config and builds the URL from
 * whatever account state results. Login failures are only logged, and the request proceeds either
 * way.
 */
package com.sina.weibo.wcff.network.okhttp

import android.text.TextUtils

import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.account.request.LoginHelper
import com.sina.weibo.wcff.config.ConfigManager
import com.sina.weibo.wcff.config.impl.AppConfig
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.ApiConstants
import com.sina.weibo.wcff.security.SecurityManager

import java.io.IOException
import java.net.URL

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 添加未登录情况下, 自动登录游客的逻辑, 并为请求添加用户参数
 * 登录请求本身不触发游客登录, 避免出现死循环
 */
class UserInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // java.net.URL is used only for its path, which the login checks compare exactly.
        val url = request.url.toUrl()
        // 如果当前用户为匿名用户, 要求登录获取 gsid, 此处处理用户逻辑
        val accountManager = AppCore.getInstance().getAppManager(AccountManager::class.java)
        val type = accountManager.getAccountType()
        if (type == AccountManager.TYPE_INVALID_USER) {
            if (!isLogin(url) && !isVisitorLogin(url)) {//当登录和visitor登录出错的时候, 会出现死循环
                val visitorParam = LoginHelper.getVisitorLoginParams()
                try {
                    accountManager.loginWithVisitor(visitorParam)
                    accountManager.init()//游客登录后重新初始化账号
                    val config = AppCore.getInstance().getAppManager(ConfigManager::class.java).getConfig<AppConfig>(
                        ConfigManager.TYPE_USER)
                    config.loadConfig()//刷新游客的config
                } catch (e: Throwable) {
                    LogUtils.e(e)
                }

            }
        }
        val builder = request.url.newBuilder()
        // User parameters are added on every request, whether or not the visitor login ran or
        // succeeded.
        val newUrl = addUserParams(builder)
        val newRequest = request.newBuilder().url(newUrl).build()

        return chain.proceed(newRequest)
    }

    /**
     * Unlike the version in CommonInterceptor, this one compares the account type with the
     * literals 2 and 1. In the remaining case it never looks up the active user, so uid, s and
     * gsid are added only for types 2 and 1.
     */
    private fun addUserParams(builder: HttpUrl.Builder): HttpUrl {
        val accountManager = AppCore.getInstance().getAppManager(AccountManager::class.java)
        val securityManager = AppCore.getInstance().getAppManager(SecurityManager::class.java)
        val type = accountManager.getAccountType()
        var activeUser: User? = null
        if (type == 2) {
            activeUser = accountManager.getActiveUser()
        } else if (type == 1) {
            val config = AppCore.getInstance()
                .getAppManager(ConfigManager::class.java)
                .getConfig<AppConfig>(ConfigManager.TYPE_APP)
            activeUser = accountManager.getActiveUser()
            val did = config.did
            // Uses the same 32-character cut as CommonInterceptor; for type 1, a missing active
            // user gives an empty uid for the checktoken.
            val shortDid = if (!TextUtils.isEmpty(did)) did.substring(0, 32) else ""
            val uid = if (activeUser != null) activeUser.uid else ""
            builder.addQueryParameter("did", shortDid)
            builder.addQueryParameter("checktoken", securityManager.generateCheckToken(uid, shortDid))
        } else {
            val config = AppCore.getInstance()
                .getAppManager(ConfigManager::class.java)
                .getConfig<AppConfig>(ConfigManager.TYPE_APP)
            val did = config.did
            val shortDid = if (!TextUtils.isEmpty(did)) did.substring(0, 32) else ""
            builder.addQueryParameter("did", shortDid)
            builder.addQueryParameter("checktoken", securityManager.generateCheckToken("", shortDid))
        }
        if (activeUser != null) {
            val s = securityManager.calculateSign(activeUser.uid)
            builder.addQueryParameter("uid", activeUser.uid)
            builder.addQueryParameter("s", s)
            // Example: a request to /2/account/login gets an empty gsid, while any other path gets
            // the user's gsid.
            val url = builder.build().toUrl()
            if (isLogin(url)) {
                builder.addQueryParameter("gsid", "")
            } else {
                builder.addQueryParameter("gsid", activeUser.gsid)
            }
        }
        // The returned URL keeps the original query plus the appended parameters.
        return builder.build()
    }

    /**
     * Compares by exact path equality, so a trailing slash or a prefixed path does not count as a
     * login.
     */
    private fun isLogin(url: URL): Boolean {
        val path = url.path
        return path == ApiConstants.ACCOUNT_LOGIN_URL
    }

    private fun isVisitorLogin(url: URL): Boolean {
        val path = url.path
        return path == ApiConstants.GUEST_LOGIN_URL
    }
}
