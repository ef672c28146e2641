/*
 * Keeps one lazily created router per process that stores an app context and checks whether a URL
 * request names a route.
 */
package com.sina.wbsupergroup.flutter.core

import android.content.Context
import android.net.Uri
import android.text.TextUtils

class XURLRouter {

    private var mAppContext:Context? = null

    fun setAppContext(context: Context){
        mAppContext = context
    }

    companion object {
        internal var sRouterInst:XURLRouter? = null
        internal var kOpenUrlPrefix:String = "wbchaohua://flutter"

        fun sharedInstance() :XURLRouter{
            if(sRouterInst == null){
                sRouterInst = XURLRouter()
            }
            return sRouterInst!!
        }
    }

    /**
     * Gives true only when query holds a non-empty String under "route"; url and params never
     * change the result, e.g. {"route": ""} gives false, and a non-String route throws a cast
     * error.
     */
    fun openUrlWithQueryAndParams(url:String,query:HashMap<*, *>?,params: HashMap<*, *>?):Boolean{
        Uri.parse(url)
        return query !=null && query.containsKey("route") && !TextUtils.isEmpty(query["route"] as String?)
    }


}
