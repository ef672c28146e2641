/*
 * Lifecycle contract for event dispatchers: init takes the activity, browser context and bridge
 * manager, alongside start, stop and destory hooks.
 */
package com.sina.wbsupergroup.jsbridge.interfaces

import android.app.Activity

import com.sina.wbsupergroup.browser.interfaces.BrowserContext
import com.sina.wbsupergroup.jsbridge.JSBridgeManager

interface JSBridgeEventDispatcher {
    fun init(activity: Activity?, browserContext: BrowserContext?, manager: JSBridgeManager?)

    fun start()

    fun stop()

    fun destory()
}
