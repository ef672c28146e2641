/*
 * Keeps one context and one engine per non-empty uid, created on first request and reused
 * afterwards; call init first, since each engine captures the context present when it is built.
 */
package com.weibo.abtest

import android.content.Context
import android.text.TextUtils
import com.weibo.abtest.core.ABEngineImplNew
import com.weibo.abtest.interfaces.ABEngine
import java.util.concurrent.ConcurrentHashMap

object ABFactory {
    @Volatile
    private var mContext: Context? = null
    private val abEngines: MutableMap<String, ABEngine> = ConcurrentHashMap()

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        if (mContext == null) {
            mContext = context
        }
    }

    @JvmStatic
    fun getABEngine(uid: String): ABEngine? {
        if (TextUtils.isEmpty(uid)) return null
        var abEngine = abEngines[uid]
        if (abEngine != null) return abEngine
        // A second lookup under the lock stops two threads from creating separate engines for one
        // uid.
        synchronized(abEngines) {
            abEngine = abEngines[uid]
            if (abEngine != null) return abEngine
            abEngine = ABEngineImplNew(uid, mContext)
            abEngines[uid] = abEngine!!
        }
        return abEngine
    }
}
