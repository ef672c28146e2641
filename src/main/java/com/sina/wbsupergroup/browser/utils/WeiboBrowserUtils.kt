/*
 * A singleton of helpers for a WebView-based browser: it builds and parses URLs, checks regexes,
 * calls WebView and other members by reflection, and reads browser settings from a host-supplied
 * BrowserSharePrefManagerInterface. That interface lives in one shared mutable field set by
 * setBrowserSharePrefManagerInterface. Until it is set, getWM and generateUA return "", and
 * isSSLDebug and getBrowserSharePrefManager return false. setWebContentsDebugging reads
 * getBrowserSharePrefManager at call time, so the delegate must be registered first for its value
 * to apply. The reflection wrappers log failures with LogUtils instead of throwing, so callers
 * only see a null result or a false flag.
 */
package com.sina.wbsupergroup.browser.utils

import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebView
import com.sina.weibo.wcfc.utils.LogUtils
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URI
import java.net.URISyntaxException
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object WeiboBrowserUtils {

    const val BROWSER_CLOSE_SCHEME = "sinaweibo://browser/close"
    const val BROWSER_CHAOHUA_CLOSE_SCHEME = "wbchaohua://browser/close"
    const val BROWSER_CHAOHUA_POP_TO_ROOT = "wbchaohua://poptoroot"
    const val BROWSER_CHAOHUA_DELETE_ACCOUNT = "wbchaohua://deleteAccount"
    const val BROWSER_CHAOHUA_CANCEL_DELETE_ACCOUNT = "wbchaohua://cancelDeleteAccount"

    /**
     * Null means no delegate, and every getter below then falls back to its default value.
     */
    private var browserSharePrefManagerInterface: BrowserSharePrefManagerInterface? = null

    @JvmStatic
    fun getCompleteUrl(url: String, urlQuerys: Bundle?): String {
        var url = url
        if (urlQuerys != null && !urlQuerys.isEmpty) {
            val sUri = URI.create(url)
            val uBuilder = Uri.Builder()
            uBuilder.scheme(sUri.scheme)
            uBuilder.encodedAuthority(sUri.rawAuthority)
            uBuilder.encodedPath(sUri.rawPath)
            uBuilder.encodedQuery(sUri.rawQuery)
            uBuilder.encodedFragment(sUri.rawFragment)

            val sets = urlQuerys.keySet()
            for (i in sets) {
                var value = urlQuerys.get(i)
                if (value != null) {
                    uBuilder.appendQueryParameter(i, value.toString())
                }
            }
            url = uBuilder.build().toString()
        }
        return url
    }

    /**
     * Uses find(), so a match anywhere in the input is enough. isContains instead requires the
     * whole text to match. The pattern is compiled again on every call.
     */
    fun patternCheck(input: String?, pattern: String?): Boolean {
        return Pattern.compile(pattern).matcher(input).find()
    }


    @JvmStatic
    fun getPrivateProperty(owner: Any?, fieldName: String): Any? {
        var result: Any? = null
        try {
            val field = WebView::class.java.getDeclaredField(fieldName)
            field.isAccessible = true
            result = field.get(owner)
        } catch (e: SecurityException) {
            LogUtils.e(e)
        } catch (e: NoSuchFieldException) {
            LogUtils.e(e)
        } catch (e: IllegalArgumentException) {
            LogUtils.e(e)
        } catch (e: IllegalAccessException) {
            LogUtils.e(e)
        } catch (e: ClassCastException) {
            LogUtils.e(e)
        }

        return result
    }

    @Throws(URISyntaxException::class)
    fun getDomainName(url: String?): String {
        val uri = URI(url)
        var domain = uri.host
        domain = if (domain.isNullOrEmpty()) "" else if (domain.startsWith("www.")) domain.substring(4) else domain
        return domain
    }

    @JvmStatic
    fun getQueryParameter(uri: Uri?, key: String?): String? {
        // avoid npe (UnsupportOperationException)
        return if (uri == null || !uri.isHierarchical) null else uri.getQueryParameter(key)
    }

    @JvmStatic
    fun getWM(): String {
        return if (browserSharePrefManagerInterface != null) {
            browserSharePrefManagerInterface!!.getWM()
        } else {
            ""
        }
    }

    @JvmStatic
    fun invokeMethod(ownerObj: Any, methodName: String, parameterTypes: Array<Class<*>?>, params: Array<Any?>): Any? {
        var result: Any? = null
        try {
            val method = ownerObj.javaClass.getMethod(methodName, *parameterTypes)
            result = method.invoke(ownerObj, *params)
        } catch (e: SecurityException) {
            LogUtils.e(e)
        } catch (e: NoSuchMethodException) {
            LogUtils.e(e)
        } catch (e: IllegalArgumentException) {
            LogUtils.e(e)
        } catch (e: IllegalAccessException) {
            LogUtils.e(e)
        } catch (e: InvocationTargetException) {
            LogUtils.e(e)
        }

        return result
    }


    @JvmStatic
    fun invokeParamsMethod(ownerObj: Any, methodName: String, parameterTypes: Array<Class<*>?>, params: Array<Any?>): Any? {
        var result: Any? = null
        val c = ownerObj.javaClass
        try {
            val method = c.getMethod(methodName, *parameterTypes)
            method.isAccessible = true
            result = method.invoke(ownerObj, *params)
        } catch (e: NoSuchMethodException) {
            LogUtils.e(e)
        } catch (e: IllegalArgumentException) {
            LogUtils.e(e)
        } catch (e: IllegalAccessException) {
            LogUtils.e(e)
        } catch (e: InvocationTargetException) {
            LogUtils.e(e)
        }

        return result
    }

    /**
     * Despite the parameter names, regularStr is the regex and patternStr is the text. matches()
     * needs the whole text to match: regex "a.c" accepts "abc" but not "xabc". Empty input returns
     * false, and so does an invalid regex, because the exception is caught.
     */
    fun isContains(regularStr: String?, patternStr: String?): Boolean {
        var isContains = false
        if (patternStr.isNullOrEmpty() || regularStr.isNullOrEmpty()) {
            return false
        }
        //正则表达 式
        val p: Pattern
        try {
            p = Pattern.compile(regularStr)
            val m = p.matcher(patternStr)
            isContains = m.matches()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isContains
    }

    @JvmStatic
    fun isSSLDebug(): Boolean {
        return if (browserSharePrefManagerInterface != null) {
            browserSharePrefManagerInterface!!.isSSLDebug()
        } else {
            false
        }
    }

  

    @JvmStatic
    fun invokeVoidMethod(owner: Any, methodName: String) {
        try {
            val method = owner.javaClass.getMethod(methodName)
            method.invoke(owner)
        } catch (e: SecurityException) {
            LogUtils.e(e)
        } catch (e: NoSuchMethodException) {
            LogUtils.e(e)
        } catch (e: IllegalArgumentException) {
            LogUtils.e(e)
        } catch (e: IllegalAccessException) {
            LogUtils.e(e)
        } catch (e: InvocationTargetException) {
            LogUtils.e(e)
        }

    }

    @JvmStatic
    fun invokeVoidMethod(owner: Any, methodName: String, value: Boolean) {
        try {
            val method = owner.javaClass.getMethod(methodName, Boolean::class.javaPrimitiveType)
            method.invoke(owner, value)
        } catch (e: SecurityException) {
            LogUtils.e(e)
        } catch (e: NoSuchMethodException) {
            LogUtils.e(e)
        } catch (e: IllegalArgumentException) {
            LogUtils.e(e)
        } catch (e: IllegalAccessException) {
            LogUtils.e(e)
        } catch (e: InvocationTargetException) {
            LogUtils.e(e)
        }

    }

    @JvmStatic
    fun invokeVoidMethod(clazz: Class<*>, methodName: String, property: Boolean): Boolean {
        try {
            val method = clazz.getMethod(methodName, Boolean::class.javaPrimitiveType)
            method.invoke(null, property)
            return true
        } catch (e: SecurityException) {
            LogUtils.e(e)
        } catch (e: NoSuchMethodException) {
            LogUtils.e(e)
        } catch (e: IllegalArgumentException) {
            LogUtils.e(e)
        } catch (e: IllegalAccessException) {
            LogUtils.e(e)
        } catch (e: InvocationTargetException) {
            LogUtils.e(e)
        }

        return false
    }

    @JvmStatic
    fun isHttpUri(url: String?): Boolean {
        return if (url!!.lowercase().startsWith("http://") || url.lowercase().startsWith("https://")) {
            true
        } else {
            false
        }
    }


    @JvmStatic
    fun evaluateJavascript(webview: WebView, jsFunction: String, callback: ValueCallback<String>?) {
        val parameterTypes = arrayOf<Class<*>?>(
                String::class.java,
                ValueCallback::class.java
        )
        val params = arrayOf<Any?>(
                jsFunction,
                callback
        )
        invokeParamsMethod(webview, "evaluateJavascript", parameterTypes, params)
    }


    /**
     * 移除JavascriptInterface
     * @param string
     */
    @JvmStatic
    fun removeJavascriptInterface(webView: WebView, string: String) {
        webView.removeJavascriptInterface(string)
    }

    @JvmStatic
    fun setWebContentsDebugging() {
        invokeVoidMethod(WebView::class.java, "setWebContentsDebuggingEnabled", getBrowserSharePrefManager())
    }

    @JvmStatic
    fun getBrowserSharePrefManager(): Boolean {
        return if (browserSharePrefManagerInterface != null) {
            browserSharePrefManagerInterface!!.getBrowserSharePrefManager()
        } else {
            false
        }
    }

    @JvmStatic
    fun generateUA(): String {
        var generateUA = ""
        browserSharePrefManagerInterface?.let {
            generateUA = browserSharePrefManagerInterface!!.generateUA()
        }
        return generateUA
    }

    @JvmStatic
    fun setBrowserSharePrefManagerInterface(browserSharePrefManagerInterface: BrowserSharePrefManagerInterface?) {
        WeiboBrowserUtils.browserSharePrefManagerInterface = browserSharePrefManagerInterface
    }

    /**
     * The host supplies this interface. Its four values back getBrowserSharePrefManager,
     * generateUA, getWM and isSSLDebug above.
     */
    interface BrowserSharePrefManagerInterface {
        fun getBrowserSharePrefManager(): Boolean

        fun generateUA(): String

        fun getWM(): String

        fun isSSLDebug(): Boolean
    }

}
