/*
 * Throttles a permission request made at splash time, using an interval and a last-request time
 * read from AppConfig. Only when more than the interval has passed does it update the stored time
 * and ask PermissionX for READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE. If READ_PHONE_STATE is
 * denied to the point of needing settings, PermissionDialog offers that route.
 */
package com.sina.wbsupergroup.foundation.permission

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.permissionx.guolindev.request.ForwardScope
import com.permissionx.guolindev.request.PermissionBuilder
import com.sina.weibo.wcff.config.ConfigManager
import com.sina.weibo.wcff.config.impl.AppConfig
import com.sina.weibo.wcff.core.AppCore
import kotlin.jvm.JvmStatic

object PermissionHelper {

    @JvmStatic
    fun checkRequestSplashPermissions(activity: FragmentActivity) {
        // The same strict elapsed-time test runs again at the needRequest check. For example, with
        // an interval of 86400000 and a last time of 100000000, a current time of 186400001
        // passes, while 186400000 does not.
        if (!isCheckRequestPermission()) {
            return
        }
        val config = AppCore.getInstance().getAppManager(ConfigManager::class.java)
            .getConfig(ConfigManager.TYPE_APP) as AppConfig

        val permissionInterval = config.getPermissionInterval()
        val requestPermissionTime = config.getRequestPermissionTime()
        val currentTimeMillis = System.currentTimeMillis()
        val needRequest = currentTimeMillis - requestPermissionTime > permissionInterval
        if (!needRequest) {
            return
        }
        // The request time is updated before the request runs, so a denied or dismissed request
        // still starts a new interval.
        config.setRequestPermissionTime()

        val builder: PermissionBuilder = PermissionX.init(activity)
            .permissions(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        builder.onForwardToSettings(object : ForwardToSettingsCallback {
            override fun onForwardToSettings(scope: ForwardScope, deniedList: MutableList<String>) {
                // Only a denied READ_PHONE_STATE shows the settings dialog. If
                // WRITE_EXTERNAL_STORAGE alone is denied, nothing is shown.
                if (deniedList.any { it == Manifest.permission.READ_PHONE_STATE }) {
                    scope.showForwardToSettingsDialog(
                        PermissionDialog(
                            arrayOf(Manifest.permission.READ_PHONE_STATE),
                            activity
                        )
                    )
                }
            }
        })
        // The cast picks the callback overload. With null, the grant result is not observed here.
        builder.request(null as RequestCallback?)
    }

    /**
     * Returns true when the time elapsed since the stored request time is strictly greater than
     * the configured interval.
     */
    private fun isCheckRequestPermission(): Boolean {
        val config = AppCore.getInstance().getAppManager(ConfigManager::class.java)
            .getConfig(ConfigManager.TYPE_APP) as AppConfig
        val permissionInterval: Long = config.getPermissionInterval()
        val requestPermissionTime: Long = config.getRequestPermissionTime()
        val currentTimeMillis = System.currentTimeMillis()
        return currentTimeMillis - requestPermissionTime > permissionInterval
    }


}
