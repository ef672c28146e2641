/*
 * Holds one uid's feature map for one mode and fills it lazily from disk. Subclasses set the mode
 * in their init blocks before any load, so the disk key follows that mode.
 */
package app.abtest.impl

import android.content.Context

open class ConfigStore(protected val uid: String, protected val context: Context?) {
    /**
     * getConfig hands out this map itself, so changes made by callers show up in later lookups.
     */
    private var config: MutableMap<String, String>? = null
    protected var mode: String = ONLINE_MODE

    fun getConfig(): MutableMap<String, String>? {
        return config
    }

    open fun load() {
        val mapConfig = config
        // A non-empty map is kept, while a null or empty map is read from disk again on every
        // load.
        if (mapConfig != null && mapConfig.isNotEmpty()) {
            return
        }
        synchronized(this) {
            val mapConfig = config
            if (mapConfig == null || mapConfig.isEmpty()) {
                setConfig(ConfigPersistence.loadConfigs(context, uid, mode))
            }
        }
    }

    fun getFeature(featureName: String?): String? {
        if (featureName.isNullOrEmpty()) {
            return null
        }
        return config?.get(featureName)
    }

    fun setConfig(config: MutableMap<String, String>?) {
        synchronized(this) {
            this.config = config
        }
    }

    companion object {
        const val ONLINE_MODE: String = "ab_mode_online"
    }
}
