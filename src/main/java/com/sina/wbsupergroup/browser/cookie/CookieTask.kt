/*
 * Keeps one process-wide CookieTask, made lazily by getInstance around the application context.
 * loadCookieFromNet runs the request on ConcurrentManager's worker and parses the answer into a
 * CookieData. It saves that data to private preferences under its uid, pushes it into
 * CookieManager through setAndSyncCookie, and then posts the outcome to every listener on the main
 * thread. loadCookieFromCache, isCookieExpired and setVidCookie work without a fetch, and every
 * CookieManager write ends with a flush.
 */
package com.sina.wbsupergroup.browser.cookie

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.CookieManager
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcff.NetConstants
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * The web cookies of the signed-in account: fetched from the server (account/getcookie), kept per
 * uid, and written into the WebView's CookieManager. Listeners hear how each fetch ends.
 */
class CookieTask private constructor(context: Context) {
    interface LoadCookieListener {
        fun onLoadSuccess(cookieData: CookieData)

        fun onLoadCancelled()

        fun onLoadError()
    }

    private val appContext: Context = context.applicationContext
    /**
     * The list is copy-on-write, so the notify loops on the main thread can run while other
     * threads add or remove listeners.
     */
    private val listeners = CopyOnWriteArrayList<LoadCookieListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setLoadCookieListener(listener: LoadCookieListener?) {
        // Adding the same listener twice is ignored, so it hears each result once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeLoadCookieListener(listener: LoadCookieListener?) {
        listeners.remove(listener)
    }

    /** Fetches the active account's cookies; false when there is no signed-in account to fetch for. */
    fun loadCookieFromNet(): Boolean {
        // The account type must be TYPE_ACTIVE_USER; any other type returns false even when
        // getActiveUser has a user.
        val manager = AppCore.getInstance().getAppManager(AccountManager::class.java) ?: return false
        val user = manager.getActiveUser()
        if (manager.getAccountType() != AccountManager.TYPE_ACTIVE_USER || user == null) {
            return false
        }
        return loadCookieFromNet(user.uid)
    }

    fun loadCookieFromNet(uid: String?): Boolean {
        if (TextUtils.isEmpty(uid)) {
            return false
        }
        // The network call runs on a worker. true only means the fetch was queued, and the result
        // reaches the listeners later.
        ConcurrentManager.getInsance().execute(Runnable {
            try {
                val param = RequestParam.Builder()
                    .setUrl("https://api.weibo.cn" + NetConstants.ACCOUNT_GET_COOKIE_URL)
                    .build()
                val response = AppCore.getInstance().getAppManager(NetWorkManager::class.java).get(param)
                val json = JSONObject(response.getString())
                // A failed response or a body without a cookie key counts as an error. A body that
                // is not JSON throws and lands in the catch below.
                if (!response.isSuccessful() || !json.has("cookie")) {
                    notifyLoadError()
                    return@Runnable
                }
                val cookieData = CookieData(json)
                // Saved first because setAndSyncCookie reads the cookies back from the
                // preferences, not from cookieData.
                saveCookieData(cookieData)
                setAndSyncCookie(cookieData.uid)
                notifyLoadSuccess(cookieData)
            } catch (e: Exception) {
                notifyLoadError()
            }
        })
        return true
    }

    fun loadCookieFromCache(uid: String?): CookieData? {
        if (TextUtils.isEmpty(uid)) {
            return null
        }
        // Entries are keyed by uid; a missing or unparseable entry gives null.
        val text = prefs().getString(uid, null) ?: return null
        return try {
            CookieData(JSONObject(text))
        } catch (e: Exception) {
            null
        }
    }

    /** True when no cookies are kept for uid or they expired (expire is in seconds). */
    fun isCookieExpired(uid: String?): Boolean {
        val data = loadCookieFromCache(uid) ?: return true
        // The clock is in milliseconds: with expire 1000 the cookie counts as expired once the
        // clock passes 1000000.
        return data.expire * 1000 < System.currentTimeMillis()
    }

    fun saveCookieData(cookieData: CookieData?) {
        val uid = cookieData?.uid
        // Nothing is stored without a uid, since the uid is the preference key.
        if (cookieData == null || TextUtils.isEmpty(uid)) {
            return
        }
        val cookie = JSONObject()
        // The list pairs and the map entries go into one cookie object keyed by domain, so a map
        // entry with the same key as a list pair replaces it.
        cookieData.cookieList?.forEach { cookie.put(it.first, it.second) }
        cookieData.cookieMap?.forEach { (domain, value) -> cookie.put(domain, value) }
        // Written under the uid, expire and cookie keys, which loadCookieFromCache reads back
        // through CookieData.
        val json = JSONObject().put("uid", uid).put("expire", cookieData.expire).put("cookie", cookie)
        prefs().edit().putString(uid, json.toString()).apply()
    }

    /**
     * Writes the cookies kept for uid into the WebView's cookie store. Logins and the fetch call
     * this from worker threads; the store is written on the main thread, one write at a time.
     */
    fun setAndSyncCookie(uid: String?) {
        // When nothing is cached for uid, nothing is written.
        val data = loadCookieFromCache(uid) ?: return
        onMainThread {
            val manager = CookieManager.getInstance()
            data.cookieList?.forEach { pair ->
                for (part in pair.second.split(";")) {
                    if (part.isNotBlank()) {
                        manager.setCookie(pair.first, part.trim())
                    }
                }
            }
            // flush writes the store to disk, so the cookies survive a restart.
            manager.flush()
        }
    }

    /** A visitor's session goes into the web cookies as SUB (on the main thread, as above). */
    fun setVidCookie(gsid: String?) {
        if (TextUtils.isEmpty(gsid)) {
            return
        }
        onMainThread {
            val manager = CookieManager.getInstance()
            for (domain in VISITOR_DOMAINS) {
                // The same SUB value goes to each visitor domain in turn.
                manager.setCookie(domain, "SUB=$gsid")
            }
            manager.flush()
        }
    }

    fun notifyLoadSuccess(cookieData: CookieData) {
        // Posted to the main thread, so listeners run there even when the fetch finished on a
        // worker.
        mainHandler.post { listeners.forEach { it.onLoadSuccess(cookieData) } }
    }

    fun notifyLoadError() {
        mainHandler.post { listeners.forEach { it.onLoadError() } }
    }

    private fun onMainThread(write: () -> Unit) {
        // On the main thread the write runs at once; from any other thread it is queued and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) write() else mainHandler.post(write)
    }

    private fun prefs() = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val SP_NAME = "browser_cookie"
        private val VISITOR_DOMAINS = arrayOf(".weibo.cn", ".sina.cn")

        @Volatile
        private var instance: CookieTask? = null

        @JvmStatic
        fun getInstance(context: Context): CookieTask {
            // Double-checked locking: the volatile field is read first without a lock, so only the
            // first callers take it. The instance keeps only the application context, so it never
            // holds the first caller's activity.
            return instance ?: synchronized(this) {
                instance ?: CookieTask(context).also { instance = it }
            }
        }
    }
}
