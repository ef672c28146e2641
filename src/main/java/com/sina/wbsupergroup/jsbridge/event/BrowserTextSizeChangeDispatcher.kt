/*
 * Relays a value from the browser to the page: start registers a BrowserEventListener that reacts
 * only to event code 4. It reads the integer under "font_size" from the bundle and wraps it as
 * {"percent": n}. It then dispatches that through the base class under the action
 * "_fontSettingChanged". Activity results and state changes are ignored.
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

class BrowserTextSizeChangeDispatcher : AbstractEventDispatcher() {
    
    override fun start() {
        addBrowserEventListener(object : BrowserEventListener {
            override fun onEvent(event: Int, bundle: Bundle?) {
                when (event) {
                    4 -> {
                        // For event 4 the bundle must be non-null, or !! throws; a missing key
                        // yields 0.
                        val percent = bundle!!.getInt("font_size", 0)
                        sendResult(percent)
                    }
                }
            }

            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

            }

            override fun onStateChanged(state: Int) {

            }

        })
    }
    
    override fun stop() {
        
    }
    
    /**
     * Example: percent 120 becomes {"percent":120}, which is passed to the JSONObject overload
     * below.
     */
    private fun sendResult(percent: Int) {
        val result = JSONObject()
        try {
            result.put("percent", percent)
        }
        catch (e: JSONException) {
        }
        sendResult(result)
    }
    
    /**
     * The invoke message only names the event; the payload rides in the response result's params.
     */
    private fun sendResult(result: JSONObject) {
        val action = JSBridgeInvokeMessage()
        action.action = "_fontSettingChanged"
        
        val message = JSBridgeResponseResult()
        message.params = result
        dispatchEventMessage(action, message)
    }
}
