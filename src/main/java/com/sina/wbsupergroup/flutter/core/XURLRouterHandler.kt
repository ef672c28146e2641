/*
 * Contract that maps a URL, its query and params to a class.
 */
package com.sina.wbsupergroup.flutter.core

interface XURLRouterHandler {
    fun openUrlWithQueryAndParams(url:String,query:HashMap<*, *>,params:HashMap<*, *>):Class<*>
}
