/*
 * Contract to open a URL, report whether active, and pop the current page by route.
 */
package com.sina.wbsupergroup.flutter.core

interface FlutterActivityChecker {
    fun openUrl(url:String)
    fun isActive():Boolean
    fun popCurActivity(route:String?)
}
