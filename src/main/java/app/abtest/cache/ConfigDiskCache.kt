/*
 * Keeps A/B plan text under string keys in one private preferences file, through one lazily
 * created instance per process; get gives null for a key never stored, and put overwrites.
 */
package app.abtest.cache

import android.content.Context
import android.content.SharedPreferences

/**
 * Stored A/B plans as JSON text by key, in SharedPreferences.
 */
class ConfigDiskCache private constructor(context: Context) {
    /**
     * The application context is used so the process-wide instance holds no activity.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun get(key: String): String? = prefs.getString(key, null)

    fun put(key: String, value: String) {
        // apply writes to disk in the background, while later gets already see the new value.
        prefs.edit().putString(key, value).apply()
    }

    companion object {
        private const val SP_NAME = "ab_config_cache"

        @Volatile
        private var instance: ConfigDiskCache? = null

        @JvmStatic
        fun getInstance(context: Context): ConfigDiskCache? {
            // Double-checked locking: the volatile read skips the lock once set, and the second
            // check inside stops two threads from each making one.
            return instance ?: synchronized(this) {
                instance ?: ConfigDiskCache(context).also { instance = it }
            }
        }
    }
}
