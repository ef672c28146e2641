/*
 * Appends shared query parameters to every outgoing request. These are client and channel values
 * from the app config, the device id, the time, the time zone and a foreground flag, followed by
 * user parameters chosen by account type. Managers are looked up from the AppCore singleton on
 * each call, so changes to config or account apply from the next request on. addQueryParameter
 * appends rather than replaces, so a name already in the URL ends up present twice.
 */
package com.sina.weibo.wcff.network.okhttp

import android.text.TextUtils

import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.appstate.AppState
import com.sina.weibo.wcff.config.ConfigManager
import com.sina.weibo.wcff.config.impl.AppConfig
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.ApiConstants
import com.sina.weibo.wcff.security.SecurityManager
import com.sina.weibo.wcff.utils.DevicePrivateInfo

import java.io.IOException
import java.net.URL
import java.util.TimeZone

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class CommonInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val config = AppCore.getInstance()
            .getAppManager(ConfigManager::class.java)
            .getConfig<AppConfig>(ConfigManager.TYPE_APP)
        val request = chain.request()

        val builder = request.url.newBuilder()
        builder.addQueryParameter("c", config.c)
        builder.addQueryParameter("i", config.i)
        // aid and imei are sent only when non-empty; the other config values are added without a
        // check.
        if (!TextUtils.isEmpty(config.aid)) {
            builder.addQueryParameter("aid", config.aid)
        }
        builder.addQueryParameter("lang", config.lang)

        // If reading config.from throws ClassCastException, a fixed from value is sent instead.
        try {
            builder.addQueryParameter("from", config.from)
        }catch (e: ClassCastException) {
            builder.addQueryParameter("from", "21B1295010")
        }

        builder.addQueryParameter("wm", config.wm)
        builder.addQueryParameter("ua", config.ua)
        val iMEI = config.imei
        if (iMEI != null && iMEI.isNotEmpty()) {
            builder.addQueryParameter("imei", iMEI)
        }
        builder.addQueryParameter("appkey", config.appKey)
        builder.addQueryParameter("oldwm", config.oldWM)
        builder.addQueryParameter("networktype", config.networkType)
        builder.addQueryParameter("ti", System.currentTimeMillis().toString())

        builder.addQueryParameter("device_id", DevicePrivateInfo.getDeviceId())
        // Sends the short, standard-time display name of the default zone, or an empty string if
        // there is none.
        val displayName = TimeZone.getDefault()?.getDisplayName(false, 0) ?: ""
        builder.addQueryParameter("tz", displayName)
        builder.addQueryParameter("sflag", if (AppState.getInstance().isForeground()) "1" else "0")
        addUserParams(builder)
        val newUrl = builder.build()
        val newRequest = request.newBuilder().url(newUrl).build()

        return chain.proceed(newRequest)
    }

    /**
     * Adds did and checktoken for every account type except the active-user type. It then adds
     * uid, the sign s and gsid whenever an active user exists. The other branches also fetch the
     * active user, so uid and gsid can appear alongside a checktoken.
     */
    private fun addUserParams(builder: HttpUrl.Builder) {
        val accountManager = AppCore.getInstance().getAppManager(AccountManager::class.java)
        val securityManager =
            AppCore.getInstance().getAppManager(SecurityManager::class.java)
        val type = accountManager.getAccountType()
        var activeUser: User? = null
        if (type == AccountManager.TYPE_ACTIVE_USER) {
            activeUser = accountManager.getActiveUser()
        } else if (type == AccountManager.TYPE_VISITOR_USER) {
            val config = AppCore.getInstance()
                .getAppManager(ConfigManager::class.java)
                .getConfig<AppConfig>(ConfigManager.TYPE_APP)
            activeUser = accountManager.getActiveUser()
            val did = config.did
            // A non-empty did is cut to its first 32 characters, so it must hold at least 32; a
            // null or empty did gives an empty string.
            val shortDid = if (!TextUtils.isEmpty(did)) did.substring(0, 32) else ""
            builder.addQueryParameter("did", shortDid)
            builder.addQueryParameter("checktoken", securityManager.generateCheckToken(activeUser!!.uid, shortDid))
        } else {
            val config = AppCore.getInstance()
                .getAppManager(ConfigManager::class.java)
                .getConfig<AppConfig>(ConfigManager.TYPE_APP)
            activeUser = accountManager.getActiveUser()
            val did = config.did
            val shortDid = if (!TextUtils.isEmpty(did)) did.substring(0, 32) else ""
            builder.addQueryParameter("did", shortDid)
            // In this branch the checktoken is built from an empty uid.
            builder.addQueryParameter("checktoken", securityManager.generateCheckToken("", shortDid))
        }
        if (activeUser != null) {
            val s = securityManager.calculateSign(activeUser.uid)
            builder.addQueryParameter("uid", activeUser.uid)
            builder.addQueryParameter("s", s)
            // The URL built so far, query included, decides gsid: an account login request sends
            // an empty gsid instead of the user's.
            val url = builder.build().toUrl()
            if (!isLogin(url)) {
                builder.addQueryParameter("gsid", activeUser.gsid)
            } else {
                builder.addQueryParameter("gsid", "")
            }
        }
    }

    /**
     * Looks for the login path anywhere in the full URL string, query included.
     */
    private fun isLogin(url: URL): Boolean {
        return url.toString().contains(ApiConstants.ACCOUNT_LOGIN_URL)
    }


}
