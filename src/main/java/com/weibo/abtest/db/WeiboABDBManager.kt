/*
 * Process-wide string store over the ABConfig table; putString uses the replacing insert, so a
 * second put for a key keeps the later value, and getString returns null for absent keys.
 */
package com.weibo.abtest.db

import android.content.Context

class WeiboABDBManager private constructor(context: Context) {
    companion object {
        private var mInstance: WeiboABDBManager?= null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): WeiboABDBManager {
            // Only the first caller's context is used; later contexts are ignored.
            if (mInstance == null)
                mInstance = WeiboABDBManager(context)
            return mInstance!!
        }
    }

    private val mABConfigDao: ABConfigDao = ABConfigDataBase.getInstance(context)!!.getABConfigDao()

    fun putString(abKey: String, abValue: String?): Unit {
        val config = ABConfig(abKey, abValue)
        mABConfigDao.insert(config)
    }

    fun getString(abKey: String): String? {
        val config = mABConfigDao.getConfigByKey(abKey)
        return config?.abValue
    }
}
