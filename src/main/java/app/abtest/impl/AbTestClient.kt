/*
 * Answers feature lookups for one uid from a user store and a debug store owned by the client, and
 * from one global store shared by all clients. refresh calls loadConfig, which can reload the
 * owned stores from disk, then fetches from the server and marks the client loaded. Until then,
 * lookups read the global store; afterwards, debug values override user values.
 */
package app.abtest.impl

import android.content.Context
import android.os.Bundle
import android.os.Looper
import app.abtest.api.AbTest
import app.abtest.net.ResponseReader
import app.abtest.util.ConfigCodec
import app.abtest.util.RequestSigner
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import okhttp3.Request

class AbTestClient(private val uid: String, private val context: Context?) : AbTest {

    /**
     * Set once the first loadConfig finishes, even if the server fetch failed, and it switches
     * getFeaturePlan away from the global store.
     */
    private var loaded = false

    private var userStore = ConfigStore(uid, context)
    private var debugStore = DebugConfigStore(uid, context)
    private val stores = ArrayList<ConfigStore>()

    init {
        stores.add(userStore)
        stores.add(debugStore)
        // Only the first client creates the shared store, which reads its saved values from disk
        // right away.
        if (globalStore == null) {
            globalStore = GlobalConfigStore(context)
        }
    }

    private fun loadConfig(force: Boolean, config: Bundle?) {
        // With force, each store reads from disk, though ConfigStore.load skips a store that
        // already holds a non-empty map.
        if (force) {
            for (store in stores) {
                store.load()
            }
        }
        fetchFromServer(config)
        loaded = true
    }

    private fun fetchFromServer(config: Bundle?) {
        synchronized(this) {
            val body: String?
            try {
                val url = RequestSigner.sign("https://api.vendor.example/2/client/get_grayfeature", config)
                val request = Request.Builder().url(url).build()
                val response = OkHttpClient().newCall(request).execute()
                val reader = ResponseReader(response)
                ConfigCodec.verify(reader)
                body = reader.string
            } catch (e: Throwable) {
                e.printStackTrace()
                return
            }
            val mapConfig = ConfigCodec.parse(body)
            if (mapConfig == null) {
                return
            }
            // A non-empty result replaces the user and global maps and is saved under both the
            // uid's key and the global key, so a later start sees it through the global store.
            if (mapConfig.isNotEmpty()) {
                userStore.setConfig(mapConfig)
                globalStore?.setConfig(mapConfig)
                ConfigPersistence.saveConfigs(context, uid, ConfigStore.ONLINE_MODE, mapConfig)
                ConfigPersistence.saveConfigs(context, GlobalConfigStore.GLOBAL_UID, GlobalConfigStore.GLOBAL_MODE, mapConfig)
            }
        }
    }

    override fun refresh(force: Boolean, config: Bundle?) {
        synchronized(this) {
            // On the main thread the load runs on a new thread, so the network call does not block
            // it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread {
                    this@AbTestClient.loadConfig(force, config)
                }.start()
            } else {
                loadConfig(force, config)
            }
        }
    }

    override fun getConfigs(): Map<String, String>? {
        var config = ConcurrentHashMap<String, String>()
        val mapConfig = userStore.getConfig()
        if (mapConfig != null && mapConfig.isNotEmpty()) {
            config.putAll(mapConfig)
        }
        val debug = debugStore.getConfig()
        if (debug != null && debug.isNotEmpty()) {
            // Debug entries are added last, so for a shared key the debug value wins.
            config.putAll(debug)
        }
        return config
    }

    override fun getFeaturePlan(name: String?): String? {
        val feaPlan: String?
        if (loaded) {
            // For example, if debug holds "" and user holds "B", the result is "B".
            val debugFeature = debugStore.getFeature(name)
            if (!debugFeature.isNullOrEmpty()) {
                return debugFeature
            }
            val feature = userStore.getFeature(name)
            if (!feature.isNullOrEmpty()) {
                return feature
            }
            feaPlan = feature
        } else {
            feaPlan = globalStore?.getFeature(name)
        }
        return feaPlan
    }

    override fun isFeatureEnable(name: String?): Boolean {
        // Any casing of TRUE counts as enabled, and null counts as disabled.
        return "TRUE".equals(getFeaturePlan(name), ignoreCase = true)
    }

    override fun putDebugValue(key: String, values: String) {
        debugStore.put(key, values)
    }

    override fun saveDebugConfig() {
        debugStore.saveToDisk()
    }

    override fun clearDebugConfig() {
        debugStore.clear()
    }

    companion object {
        private var globalStore: ConfigStore? = null
    }
}
