/*
 * Common base for this package's plugins: attaching to an engine opens a MethodChannel under the
 * subclass's channelName() and routes that channel's calls to the subclass's onMethodCall, and
 * methodChannel stays null until then.
 */
package com.sina.wbsupergroup.flutter.plugins

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

abstract class SuperGroupAbsFlutterPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    var methodChannel: MethodChannel? = null

    abstract fun channelName(): String

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel = MethodChannel(
            binding.binaryMessenger,
            channelName()
        )
        methodChannel!!.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
