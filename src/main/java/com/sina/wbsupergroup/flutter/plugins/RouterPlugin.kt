/*
 * Bridges page navigation between native Android screens and Flutter over one method channel,
 * using a single shared instance reached through Holder. Dart calls onMethodCall to open a URL,
 * pop the current screen or read launch parameters. Those actions go to whichever
 * FlutterActivityChecker activity the ActivityAware callbacks last attached. In the other
 * direction, openUrlFromFlutter packs a URL and maps with assembleChanArgs and invokes Dart on the
 * channel created when the engine attached.
 */
package com.sina.wbsupergroup.flutter.plugins

import android.net.Uri

import com.sina.wbsupergroup.flutter.core.FlutterActivityChecker

import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class RouterPlugin private constructor() : SuperGroupAbsFlutterPlugin(), ActivityAware {

    /**
     * Set on attach and reattach, and cleared on either detach; while it is null,
     * openUrlFromNative and popFromNative do nothing but still reply.
     */
    private var curFlutterActivity: FlutterActivityChecker? = null

    /**
     * Sent back to Dart by getLaunchParams; it is assigned from outside, and replaced with an
     * empty map on first read if still null.
     */
    var mainEntryParams: HashMap<*, *>? = null

    object Holder {
        val instance: RouterPlugin by lazy {
            RouterPlugin()
        }
    }

    companion object {
        private const val CHANNEL_NAME = "com.st.wbf.plugin.route"

        fun assembleChanArgs(
            url: String?, query: HashMap<*, *>?,
            params: HashMap<*, *>?
        ): HashMap<*, *> {
            val result = HashMap<Any?, Any?>()
            val uri = Uri.parse(url)
            val queryMap: HashMap<Any?, Any?> = HashMap()

            if (query != null) {
                queryMap.putAll(query)
            }
            // A non-hierarchical URI such as "mailto:a" has no query parameters, and this early
            // return leaves the map without even the url entry.
            if (!uri.isHierarchical) {
                return result
            }
            for (key in uri.queryParameterNames) {
                if (key == null) {
                    continue
                }
                // getQueryParameter yields the first decoded value, so a key repeated in the URL
                // contributes only its first value.
                val value = uri.getQueryParameter(key)!!
                queryMap[key] = value
            }
            val emptyMap = HashMap<Any?, Any?>()
            // params are merged into the query map; the "params" entry stays empty
            if (params != null) {
                queryMap.putAll(params)
            }
            if (url != null) {
                result["url"] = url
            }
            result["query"] = queryMap
            result["params"] = emptyMap
            return result
        }

        fun concatUrl(url: String?, query: HashMap<*, *>?): String {
            val uri = Uri.parse(url)
            val builder = uri.buildUpon()
            query?.keys?.forEach { key ->
                query.get(key)?.let {
                    val value = it.toString()
                    builder.appendQueryParameter(key.toString(), value)
                }
            }
            return builder.build().toString()
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        when (call.method) {
            "openUrlFromNative" -> {
                if (curFlutterActivity != null) {
                    if (curFlutterActivity!!.isActive()) {
                        val argMap = call.arguments as HashMap<Any?, Any?>
                        val url = argMap["url"]
                            .let {
                                it as String?
                            }
                        val query = argMap["query"]
                            .let {
                                it as HashMap<Any?, Any?>?
                            }
                        val params = argMap["params"]
                            .let {
                                it as HashMap<Any?, Any?>?
                            }
                        val concatedUrl = concatUrl(url, query)
                        curFlutterActivity!!.openUrl(concatedUrl)
                    }
                }
                // Replies OK whether or not a page was opened, so Dart cannot tell from the
                // result.
                result.success("OK")
            }
            "popFromNative" -> {
                if (curFlutterActivity != null) {
                    if (curFlutterActivity!!.isActive()) {
                        val argMap = call.arguments as HashMap<Any?, Any?>
                        val url = argMap["url"]
                            .let {
                                it as String?
                            }
                        curFlutterActivity!!.popCurActivity(url)
                    }
                }
                result.success("OK")
            }

            "getLaunchParams" -> {
                if (mainEntryParams == null) {
                    mainEntryParams = HashMap<Any?, Any?>()
                }
                val retMap = HashMap<String, Any?>()
                retMap["data"] = mainEntryParams!!
                result.success(retMap)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    override fun channelName(): String {
        return CHANNEL_NAME
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        curFlutterActivity = binding.activity as FlutterActivityChecker
    }

    override fun onDetachedFromActivity() {
        curFlutterActivity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        curFlutterActivity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        curFlutterActivity = binding.activity as FlutterActivityChecker
    }

    fun openUrlFromFlutter(
        url: String, query: HashMap<*, *>?,
        params: HashMap<*, *>?
    ) {
        // Goes through the singleton rather than this, and the non-null assertion throws if
        // onAttachedToEngine has not yet created the channel.
        Holder.instance.methodChannel!!
            .invokeMethod(
                "openUrlFromFlutter",
                assembleChanArgs(url, query, params)
            )
    }
}
