/*
 * Holds one in-memory map of feature name to plan, loaded from storage under the uid and mode;
 * subclasses change mode before init runs.
 */
package com.weibo.abtest.core

import android.content.Context
import android.text.TextUtils

open class DataEngine(protected var uid: String, protected var context: Context?) {
    @set:Synchronized
    var featureConfigs: Map<String, String>? = null
    protected var mode = DataManager.MODE_ONLINE

    open fun init() {
        // Loads only when the map is null or empty, so configs already set are kept.
        if (featureConfigs.isNullOrEmpty()) {
            synchronized(this){
                if (featureConfigs.isNullOrEmpty()) {
                    featureConfigs = DataManager.getConfigs(context, uid, mode)
                }
            }
        }
    }
    fun getFeaturePlan(featureName: String?): String? {
        if (!TextUtils.isEmpty(featureName)) {
            return featureConfigs?.get(featureName)
        }
        return null
    }
}
