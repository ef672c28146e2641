/*
 * Contract for one bridge action: startAction receives the activity, the browser context and the
 * parsed invoke message, all nullable. It reports its reply asynchronously through
 * ActionListener.onActionDone, whose result may also be null.
 */
package com.sina.wbsupergroup.jsbridge.interfaces

import android.app.Activity

import com.sina.wbsupergroup.browser.interfaces.BrowserContext
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseResult

interface JSBridgeAction {
    fun startAction(
        activity: Activity?,
        browserContext: BrowserContext?,
        invokeMessage: JSBridgeInvokeMessage?,
        listener: ActionListener?
    )

    interface ActionListener {

        fun onActionDone(message: JSBridgeResponseResult?)
    }
}
