/*
 * Tells the page when the browser's state changes, using the state callback of a
 * BrowserEventListener registered in start. Each reported state is turned into {"hidden": bool}
 * and dispatched under the action "visibilityChange". stop removes the listener again, so no
 * events are sent between stop and the next start.
 */
package com.sina.wbsupergroup.jsbridge.event

import android.content.Intent
import android.os.Bundle

import com.sina.wbsupergroup.jsbridge.core.AbstractEventDispatcher
import com.sina.wbsupergroup.jsbridge.interfaces.BrowserEventListener
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseResult

import org.json.JSONException
import org.json.JSONObject

class VisibilityChangeDispatcher : AbstractEventDispatcher() {

    override fun start() {
        addBrowserEventListener(object : BrowserEventListener {
            override fun onEvent(event: Int, bundle: Bundle?) {

            }

            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

            }

            // State 0 sends hidden=false and state 1 sends hidden=true; any other value sends
            // nothing.
            override fun onStateChanged(state: Int) {
                if (state == 0) {
                    sendResult(false)
                } else if (state == 1){
                    sendResult(true)
                }
            }
        })
    }

    override fun stop() {
        removeBrowserEventListener()
    }

    private fun sendResult(hidden: Boolean) {
        val result = JSONObject()
        try {
            result.put("hidden", hidden)
        }
        catch (e: JSONException) {
        }
        sendResult(result)
    }

    /**
     * Wraps the params in a response result and pairs it with an invoke message carrying only the
     * action name for dispatchEventMessage.
     */
    private fun sendResult(result: JSONObject) {
        val action = JSBridgeInvokeMessage()
        action.action = "visibilityChange"

        val message = JSBridgeResponseResult()
        message.params = result
        dispatchEventMessage(action, message)
    }
}
