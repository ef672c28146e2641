/*
 * Holds the feature map shared by all clients under a fixed uid and the global mode, and loads it
 * from disk during construction.
 */
package app.abtest.impl

import android.content.Context

class GlobalConfigStore(context: Context?) : ConfigStore(GlobalConfigStore.GLOBAL_UID, context) {
    private var loaded = false

    init {
        // Assigned before load so that the disk key uses the global mode.
        mode = GLOBAL_MODE
        load()
    }

    override fun load() {
        // Unlike the base class, this never retries a load that found nothing on disk.
        if (!loaded) {
            synchronized(this) {
                if (!loaded) {
                    val mapConfig = getConfig()
                    if (mapConfig == null || mapConfig.isEmpty()) {
                        setConfig(ConfigPersistence.loadConfigs(context, uid, mode))
                    }
                    loaded = true
                }
            }
        }
    }

    companion object {
        const val GLOBAL_MODE: String = "ab_mode_global"
        const val GLOBAL_UID: String = "ab_global_uid"
    }
}
