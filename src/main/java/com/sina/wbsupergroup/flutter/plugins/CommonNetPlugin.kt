/*
 * Proxies Flutter "common_net" calls to HTTP requests against the chaohua host. The path's query
 * string is parsed out, then a RequestParam is built from the full path, those query pairs, and
 * the call's params as GET or body fields depending on the "method" argument. The blocking request
 * runs on a new thread, and the JSON reply is turned into a map that is sent back on the main
 * thread. Success yields code 0 with data, an exception yields code -1 with a message, and
 * anything else yields an empty map.
 */
package com.sina.wbsupergroup.flutter.plugins

import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.IResponse
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import io.flutter.plugin.common.JSONUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

class CommonNetPlugin : SuperGroupAbsFlutterPlugin() {

    companion object {
        private const val CHANNEL_NAME = "com.st.wbf.plugin.net"

        private const val FLUTTER_NET_KEY_CODE = "code"
        private const val FLUTTER_NET_KEY_MSG = "msg"
        private const val FLUTTER_NET_KEY_DATA = "data"

        private const val DEFAULT_URL_PREFIX = "wbchaohua://project"
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val method = methodCall.method
        // Arguments must be a map; a null or non-map payload throws before any reply.
        val args = methodCall.arguments as HashMap<*, *>

        var url = args["path"] as String?
        val httpMethod = args["method"] as String?
        val params = (args["params"] as Map<*, *>?) ?: HashMap<Any, Any>()

        // A null path throws here. The fixed scheme prefix only lets Uri split the query, e.g.
        // "/a?x=1" gives queryInfo {x: "1"}.
        val uri = Uri.parse(DEFAULT_URL_PREFIX + url!!)
        val queryInfo = HashMap<String, String>()
        for (key in uri.queryParameterNames) {
            val value = uri.getQueryParameter(key)
            queryInfo[key] = value!!
        }
        var builder: RequestParam.Builder? = null
        when (method) {
            "login_net", "mapi_net" -> {
                result.notImplemented()
                return

            }
            "common_net" -> {
                // The URL keeps the raw path including its query string, and the parsed query
                // pairs are also added as GET params just below.
                builder = RequestParam.Builder()//
                        .setHostCode(RequestParam.HOSTCODE_MAPI)//
                        .setUrl("https://chaohua.weibo.cn$url")
                for ((key, value) in queryInfo) {
                    builder!!.addGetParam(key, value)
                }
                // Each params entry goes to the query for "get" or to the body for "post"; with
                // any other httpMethod it is not added.
                for ((key1, value1) in params) {
                    val keyStr = key1 as String?
                    if (httpMethod == "get") {
                        builder!!.addGetParam(keyStr, value1)
                    } else if (httpMethod == "post") {
                        builder!!.addBodyParam(keyStr, value1)
                    }
                }
            }
            else -> {
                result.notImplemented()
                return
            }
        }

        // builder is set at this point because every other branch has already returned.
        val param = builder!!.build()
        object : Thread() {
            override fun run() {
                val resultMap = HashMap<String, Any?>()
                var iResponse: IResponse? = null
                try {
                    val netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                    // If httpMethod is neither "get" nor "post", no request is made and the reply
                    // is an empty map.
                    if (httpMethod == "get") {
                        //为防止同步阻塞UI线程，故这里使用同步请求方法放在子线程
                        iResponse = netWorkManager.get(param)
                    } else if (httpMethod == "post") {
                        iResponse = netWorkManager.post(param)
                    }
                    if (iResponse != null) {
                        val responseStr = iResponse.string
                        if (!TextUtils.isEmpty(responseStr)) {
                            val jsonObject = JSONObject(responseStr)
                            val responseCode = jsonObject.optString("code")
                            // Only an API code of "100000" fills code 0 and the whole unwrapped
                            // JSON as data; any other code or an empty body leaves the map empty.
                            if ("100000" == responseCode) {
                                resultMap[FLUTTER_NET_KEY_CODE] = 0
                                resultMap[FLUTTER_NET_KEY_DATA] = JSONUtil.unwrap(jsonObject)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any throwable, from the network call or JSON parsing, becomes code -1 with a
                    // readable message taken from its root cause.
                    resultMap[FLUTTER_NET_KEY_CODE] = -1
                    val errMsg = com.sina.wbsupergroup.sdk.utils.Utils.translationThrowable(Utils.getContext(), com.sina.wbsupergroup.sdk.utils.Utils.getRootCause(e))
                    resultMap[FLUTTER_NET_KEY_MSG] = errMsg
                }
                // Flutter results are answered on the platform thread, so the reply is posted
                // through a handler on the main looper.
                val handler = Handler(Utils.getContext().mainLooper)
                //结果回调到主线程
                handler.post { result.success(resultMap) }
            }
        }.start()
    }

    override fun channelName(): String {
        return CHANNEL_NAME
    }
}
