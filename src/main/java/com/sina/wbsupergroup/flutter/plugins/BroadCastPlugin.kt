/*
 * Turns a Flutter "st.wbf.broadcast" call into a BroadcastActionEvent posted on the app event bus,
 * carrying the name, an object id and the params as extra data.
 */
package com.sina.wbsupergroup.flutter.plugins

import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent
import com.sina.wbsupergroup.foundation.bus.BusProvider
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BroadCastPlugin : SuperGroupAbsFlutterPlugin(){

    companion object {
        private const val CHANNEL_NAME = "com.st.wbf.plugin.default"
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val method = methodCall.method
        when (method) {
            "st.wbf.broadcast" -> {
                val arguments = methodCall.arguments as HashMap<*, *>
                val name = arguments["name"] as String?
                val params = arguments["params"] as HashMap<*, *>?
                val objid = if (params != null) params["obj_id"] as String? else ""

                val broadcastActionEvent = BroadcastActionEvent(name, objid)
                // The as? cast gives null when params is null; the generic cast is unchecked, so
                // non-String values in params are passed along as they are.
                broadcastActionEvent.mergeExtendDatas(params as? Map<String, String>)
                BusProvider.getInstance().post(broadcastActionEvent)
                // Replies with null once the event has been posted.
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }

    }

    override fun channelName(): String {
        return CHANNEL_NAME
    }

}
