/*
 * Answers feature-plan lookups for one uid from a debug store layered over an online store,
 * falling back to a process-wide global store until the first update finishes. update can first
 * load cached configs, then fetches fresh ones over HTTP and saves them to memory and to storage
 * under both the uid and the global key.
 */
package com.weibo.abtest.core

import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.weibo.abtest.interfaces.ABEngine
import com.weibo.abtest.model.OKHttpResponse
import com.weibo.abtest.util.UriUtils
import com.weibo.abtest.util.Utils
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import okhttp3.Request

class ABEngineImplNew(private val uid: String, private val context: Context?): ABEngine {
    @Volatile
    private var isInited = false
    private val dataEngine = DataEngine(uid, context)
    private val debugDataEngine = DebugDataEngine(uid, context)
    private val dataEngines = mutableListOf(dataEngine, debugDataEngine)

    /**
     * On the main thread the work moves to a new thread so the blocking network call does not run
     * there; otherwise it runs on the caller's thread while holding this lock.
     */
    override fun update(isInit: Boolean, commonParams: Bundle?) {
        synchronized(this) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                object: Thread() {
                    override fun run() {
                        doInitAndUpdate(isInit, commonParams)
                    }
                }.start()
            } else {
                doInitAndUpdate(isInit, commonParams)
            }
        }
    }

    private fun doInitAndUpdate(isInit: Boolean, commonParams: Bundle?) {
        if (isInit) {
            dataEngines.forEach { it.init() }
        }
        loadNetConfigs(commonParams)
        // Set even when the fetch fails, so lookups use the uid's own stores from then on.
        isInited = true
    }

    private fun loadNetConfigs(commonParams: Bundle?) {
        synchronized(this) {
            val responseStr = try {
                val url = "https://api.abtest.example/2/client/get_grayfeature"
                val completeUri = UriUtils.buildCompleteUri(url, commonParams)
                val request = Request.Builder().url(completeUri).build()
                val okHttpClient = OkHttpClient()
                val execute = okHttpClient.newCall(request).execute()
                val okHttpResponse = OKHttpResponse(execute)
                Utils.checkApiException(okHttpResponse)
                okHttpResponse.getString()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                return
            }
            val configs = Utils.convertJson2Map(responseStr)
            // A null or empty map is not stored, so the configs already held are kept.
            if (configs?.isNotEmpty() == true) {
                // 当前获取线上配置存内存
                dataEngine.featureConfigs = configs
                // 同时下次获取AB分流策略时，最新返回的线上配置也支持
                globalDataEngine?.featureConfigs = configs
                DataManager.saveConfigs(context, uid, DataManager.MODE_ONLINE, configs)
                DataManager.saveConfigs(context, DataManager.GlOBAL_UID, DataManager.MODE_GlOBAL, configs)
            }
        }
    }

    /**
     * Builds a fresh map with the online configs first, then lets debug entries overwrite matching
     * keys; for example, online a=1 and debug a=2 give a=2.
     */
    override fun getDebugConfigs(): Map<String, String> {
        val tempConfigs: MutableMap<String, String> = ConcurrentHashMap()
        val configs: Map<String, String>? = dataEngine.featureConfigs
        if (configs?.isNotEmpty() == true) {
            tempConfigs.putAll(configs)
        }
        val debugConfigs: Map<String, String>? = debugDataEngine.featureConfigs
        if (debugConfigs?.isNotEmpty() == true) {
            tempConfigs.putAll(debugConfigs)
        }
        return tempConfigs
    }

    override fun addDebugConfigs(key: String, values: String) {
        this.debugDataEngine.addDebugConfigs(key, values)
    }

    override fun saveDebugConfigsAsync() {
        this.debugDataEngine.saveDebugConfigsAsync()
    }

    override fun resetDebugConfigs() {
        this.debugDataEngine.resetDebugConfigs()
    }

    /**
     * A non-empty debug plan wins. If both stores give nothing, the online result is returned,
     * which may be empty or null.
     */
    override fun getFeaturePlan(name: String?): String? {
        var featurePlan: String? = null
        if (isInited) {
            featurePlan = debugDataEngine.getFeaturePlan(name)
            if (featurePlan?.isNotEmpty() == true) {
                return featurePlan
            }
            featurePlan = dataEngine.getFeaturePlan(name)
            if (featurePlan?.isNotEmpty() == true) {
                return featurePlan
            }
        } else {
            // 未初始化或初始化时未拉取，使用全局线上配置（可能为线上缓存的配置）
            featurePlan = globalDataEngine?.getFeaturePlan(name)
        }
        return featurePlan
    }

    override fun isFeatureEnable(name: String?): Boolean {
        val plan = getFeaturePlan(name)
        // The match ignores case, so "true" or "True" enable the feature; null or any other text
        // disables it.
        return "TRUE".equals(plan, true)
    }

    companion object {
        /**
         * Shared by all engines and created by the first engine built, using that engine's
         * context.
         */
        private var globalDataEngine: DataEngine? = null
    }

    init {
        if (globalDataEngine == null) {
            globalDataEngine = GlobalDataEngine(context)
        }
    }
}
