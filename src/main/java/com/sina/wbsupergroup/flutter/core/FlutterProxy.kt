/*
 * Starts Flutter engine initialization, then gives the same context to the shared router so it is
 * held as the router's app context.
 */
package com.sina.wbsupergroup.flutter.core

import android.content.Context
import io.flutter.view.FlutterMain

class FlutterProxy {

    companion object {
        fun init(context: Context) {
            FlutterMain.startInitialization(context)
            XURLRouter.sharedInstance().setAppContext(context)
        }
    }
}
