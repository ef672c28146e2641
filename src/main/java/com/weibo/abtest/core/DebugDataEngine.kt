/*
 * Stores locally set override plans for one uid in debug mode; entries are edited in memory and
 * written to storage only when saveDebugConfigsAsync runs.
 */
package com.weibo.abtest.core

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

class DebugDataEngine(uid: String, context: Context?) : DataEngine(uid, context) {
    init { mode = DataManager.MODE_DEBUG }

    fun addDebugConfigs(key: String, value: String) {
        // Nothing is added until a map exists, as set by init or resetDebugConfigs.
        if (this.featureConfigs == null) {
            return
        }
        val protectedBackConfigs = featureConfigs as MutableMap<String, String?>
        protectedBackConfigs[key] = value
    }

    fun saveDebugConfigsAsync() {
        object: Thread() {
            override fun run() {
                super.run()
                DataManager.saveConfigs(context, uid, mode, featureConfigs)
            }
        }.start()

    }

    fun resetDebugConfigs() {
        this.featureConfigs = ConcurrentHashMap()
    }
}
