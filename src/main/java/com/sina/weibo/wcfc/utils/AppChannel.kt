/*
 * Maps the CHANNEL_NAME string in this app's manifest meta-data to a channel, throwing
 * NameNotFoundException if the package lookup fails.
 */
package com.sina.weibo.wcfc.utils

import android.content.Context
import android.content.pm.PackageManager
import kotlin.jvm.JvmStatic
import kotlin.Throws

enum class AppChannel {
    DEFAULT, HUAWEI;

    companion object {
        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getChannel(context: Context): AppChannel {
            val ai = context.packageManager.getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            val value = ai.metaData?.getString("CHANNEL_NAME")
            value?.let {
                // The match is exact and case-sensitive; a missing key, missing meta-data or any
                // other text yields DEFAULT.
                if (value == HUAWEI.name) {
                    return HUAWEI
                }
            }
            return DEFAULT
        }
    }

}
