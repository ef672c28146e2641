/*
 * Keeps per-uid debug overrides under the debug mode key, and values put in memory reach disk only
 * through saveToDisk.
 */
package app.abtest.impl

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

class DebugConfigStore(uid: String, context: Context?) : ConfigStore(uid, context) {

    init {
        mode = DEBUG_MODE
    }

    fun put(key: String, value: String) {
        // Does nothing until load or clear has installed a map.
        val config = getConfig() ?: return
        config.put(key, value)
    }

    fun clear() {
        setConfig(ConcurrentHashMap<String, String>())
    }

    fun saveToDisk() {
        object : Thread() {
            override fun run() {
                super.run()
                ConfigPersistence.saveConfigs(context, uid, mode, getConfig())
            }
        }.start()
    }

    companion object {
        const val DEBUG_MODE: String = "ab_mode_debug"
    }
}
