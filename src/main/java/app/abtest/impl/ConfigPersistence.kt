/*
 * Reads and writes config maps in the disk cache, under a key made from the uid and mode joined by
 * an underscore, and converts them through ConfigCodec.
 */
package app.abtest.impl

import android.content.Context
import app.abtest.cache.ConfigDiskCache
import app.abtest.util.ConfigCodec
import java.util.concurrent.ConcurrentHashMap

object ConfigPersistence {
    @JvmStatic
    fun loadConfigs(context: Context?, uid: String, mode: String): MutableMap<String, String> {
        // A null context or an empty uid gives a new empty map.
        if (context == null || uid.isEmpty()) {
            return ConcurrentHashMap<String, String>()
        }
        val cache = ConfigDiskCache.getInstance(context)
        // For uid "42" in online mode, the key is "42_ab_mode_online".
        return ConfigCodec.parse(cache?.get("${uid}_$mode"))
    }

    @JvmStatic
    fun saveConfigJson(context: Context?, uid: String, mode: String, abJson: String?): Boolean {
        if (context == null || uid.isEmpty() || abJson.isNullOrEmpty()) {
            return false
        }
        val cache = ConfigDiskCache.getInstance(context)
        cache?.put("${uid}_$mode", abJson)
        // True means only that the inputs passed the checks, because the put is skipped when
        // getInstance returns null.
        return true
    }

    @JvmStatic
    fun saveConfigs(context: Context?, uid: String, mode: String, abConfigs: Map<String, String>?): Boolean {
        return saveConfigJson(context, uid, mode, ConfigCodec.serialize(abConfigs))
    }
}
