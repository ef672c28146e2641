/*
 * Sets up Bugly crash reporting once per process. It builds a UserStrategy from device info plus
 * the channel and version in the app config, then initializes CrashReport with that strategy.
 */
package com.sina.weibo.wcff.bugly

import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.config.ConfigManager
import com.sina.weibo.wcff.config.impl.AppConfig
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.utils.DevicePrivateInfo
import com.tencent.bugly.crashreport.CrashReport

import kotlin.jvm.JvmStatic

/**
 * 统一管理bugly的初始化配置
 */
object BuglyConfig {
    private var inited = false
    @JvmStatic
    fun testCrash() = CrashReport.testJavaCrash()

    @JvmStatic
    fun initConfig() {
        // The flag is set only after initCrashReport returns, so an init that throws leaves it
        // false and the next call tries again.
        if (inited) {
            return
        }
        val strategy = CrashReport.UserStrategy(Utils.getContext())
        strategy.deviceID = DevicePrivateInfo.getDeviceId()
        strategy.deviceModel = DevicePrivateInfo.getBuildModel()
        // Safe calls leave channel and version null when the config manager or the app config is
        // absent.
        strategy.appChannel = AppCore.getInstance().getAppManager(ConfigManager::class.java)?.getConfig<AppConfig>(ConfigManager.TYPE_APP)?.wm
        strategy.appVersion = AppCore.getInstance().getAppManager(ConfigManager::class.java)?.getConfig<AppConfig>(ConfigManager.TYPE_APP)?.versionName
        strategy.appPackageName = "com.sina.wbsupergroup"
        CrashReport.initCrashReport(Utils.getContext(), "YOUR_BUGLY_APP_ID", false, strategy)
        inited = true
    }
}
