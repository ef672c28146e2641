package com.weibo.abtest.interfaces

import android.os.Bundle

interface ABEngine {
    /**
     * update feature plans
     */
    fun update(isInit: Boolean, commonParams: Bundle?)

    /**
     * whether feature should be enable or not
     */
    fun isFeatureEnable(name: String) : Boolean

    /**
     * get feature plan string by feature name
     */
    fun getFeaturePlan(name: String): String?

    /**
     * add debug configs.
     */
    fun addDebugConfigs(key: String, values: String)

    fun getDebugConfigs(): Map<String, String>

    fun resetDebugConfigs()

    fun saveDebugConfigsAsync()
}
