/*
 * Loads the process-wide config map under the global uid and mode once, at construction; the
 * isInited flag makes later init calls do nothing.
 */
package com.weibo.abtest.core

import android.content.Context

class GlobalDataEngine(context: Context?) : DataEngine(DataManager.GlOBAL_UID, context) {
    private var isInited = false

    init {
        mode = DataManager.MODE_GlOBAL
        init()
    }

    override fun init() {
        if (!isInited) {
            synchronized(this) {
                if (!isInited) {
                    if (featureConfigs.isNullOrEmpty()) {
                        featureConfigs = DataManager.getConfigs(context, uid, mode)
                    }
                    isInited = true
                }
            }
        }
    }
}
