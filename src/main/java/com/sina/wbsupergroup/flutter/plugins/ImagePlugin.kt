/*
 * Serves Flutter's "loadImage" calls by downloading the image at the given URL to a local file
 * through ImageLoader. The call returns at once, and a listener answers later: with {"data":
 * {"path": absolute file path}} on success or with an error reply on failure.
 */
package com.sina.wbsupergroup.flutter.plugins

import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.image.ImageConfig
import com.sina.weibo.wcff.image.ImageLoader
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

class ImagePlugin : SuperGroupAbsFlutterPlugin() {

    companion object {
        private const val CHANNEL_NAME = "com.st.wbf.plugin.image"
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val method = methodCall.method
        when (method) {
            "loadImage" -> {
                // Arguments must be a map; a null url is passed to ImageLoader as it is.
                val args = methodCall.arguments as HashMap<*, *>
                val imageUrl = args["url"] as String?
                ImageLoader.with(Utils.getContext()).url(imageUrl).loadFileAsync(object:ImageConfig.DownloadListener{
                    override fun onSuccess(key: String, resource: File) {
                        val filePath = HashMap<String,Any>()
                        filePath["path"] = resource.absolutePath
                        val resultInfo = HashMap<String,Any>()
                        resultInfo["data"] = filePath
                        try {
                            //回复时可能抛出IllegalStateException，这里忽略

                            result.success(resultInfo)
                        } catch (e: IllegalStateException) {
                        }

                    }

                    override fun onFail(key: String) {
                        // Failure replies with a fixed error code and fixed texts, without the key
                        // or any cause.
                        result.error("123","aaa","bbb")
                    }

                    // Starting needs no reply; only success or failure answers the call.
                    override fun onStart(key: String) {
                    }

                })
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
