/*
 * Routes a scheme string to a screen: tel links show a picker of numbers, http(s) links ending in
 * .apk go to the system viewer, wbchaohua and other http(s) links go through Router, and anything
 * else is parsed as an intent URI and launched. Launches use the WeiboContext's activity when one
 * is present and otherwise the application context. isIllegalUrl separately checks a URI against a
 * string array resource.
 */
package com.sina.weibo.wcff.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.R
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.toWeiboContext
import java.net.URISyntaxException

object SchemeUtils {
    private const val SCHEME_TYPE_HTTP = "http"
    private const val SCHEME_TYPE_HTTPS = "https"
    private const val SCHEME_TYPE_SINAWEIBO = "sinaweibo"
    private const val SCHEME_TYPE_CHAOHUA = "wbchaohua"

    /**
     * 判断是否是非法的url(与本地合法scheme列表做前缀匹配)
     */
    @JvmStatic
    fun isIllegalUrl(uri: Uri): Boolean {
        val context = Utils.getContext()
        val illegalSchemes = context.resources.getStringArray(R.array.legal_scheme_local)
        // Returns false once any non-blank entry of legal_scheme_local is a case-insensitive
        // prefix of the whole URI string, and the trim applies only to the blank test. An empty
        // array makes every URI illegal.
        if (illegalSchemes.any { sc ->
                !TextUtils.isEmpty(sc.trim { it <= ' ' }) && uri.toString().startsWith(sc, true)
            }) {
            return false
        }
        return true
    }

    /**
     * Returns false for a null or empty string, a failed launch or a bad intent URI. The tel and
     * router paths return true without reporting whether anything opened.
     */
    @JvmStatic
    @JvmOverloads
    fun openScheme(
        context: WeiboContext?,
        scheme: String?,
        params: Bundle? = null
    ): Boolean {
        if (TextUtils.isEmpty(scheme)) return false
        var parsedUri: Uri? = Uri.parse(scheme)
        parsedUri ?: return false

        // A string with no scheme, such as a bare path, is given the wbchaohua scheme and so takes
        // the router branch below.
        if (parsedUri.isHierarchical && parsedUri.isRelative) {
            // 相对路径补全为超话scheme
            parsedUri = parsedUri.buildUpon().scheme(SCHEME_TYPE_CHAOHUA).build()
        }

        if (SchemeTelephoneUtil.isTeleScheme(parsedUri)) {
            SchemeTelephoneUtil.resolveTeleScheme(parsedUri, context?.activity)
            return true
        } else if (isHttpOrHttps(parsedUri) && scheme!!.endsWith(".apk")) {
            // 判断是否是apk, http(s)的.apk直接使用系统的跳转，
            val intent = Intent(Intent.ACTION_VIEW)
            // The .apk test is on the raw string, so a URL with text after the extension, such as
            // a query, goes to the router instead.
            intent.data = parsedUri

            try {
                // The return inside apply leaves openScheme with the result of
                // startActivityIfNeeded, so the application-context launch below runs only when
                // there is no activity. The negative request code asks for no result.
                context?.activity?.apply {
                    return startActivityIfNeeded(intent, -1)
                }

                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                Utils.getContext().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                return false
            }
            return true
        }

        // 超话及http(s)的uri走路由
        if (isSuperTopicScheme(parsedUri) || isHttpOrHttps(parsedUri)) {
            Router.getInstance()
                .build(parsedUri)
                .packageName(Utils.getContext().packageName)
                .apply {
                    // Extras are attached only when params is non-null, and navigation receives
                    // the possibly null context.
                    params?.apply {
                        with(this)
                    }
                    navigation(context)
                }
        } else {
            // 其他协议通过Intent.parseUri解析后跳转
            val intent = try {
                Intent.parseUri(scheme, Intent.URI_INTENT_SCHEME)
            } catch (e: URISyntaxException) {
                return false
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing component and selector and adding CATEGORY_BROWSABLE means the target is
            // chosen by implicit resolution among browsable activities rather than named in the
            // string.
            intent.component = null
            intent.selector = null
            try {
                context?.activity?.apply {
                    return startActivityIfNeeded(intent, -1)
                }
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                Utils.getContext().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                return false
            } catch (e: NullPointerException) {
                return false
            } catch (ex: SecurityException) {
                return false
            }
        }
        return true
    }

    fun isHttpOrHttps(uri: Uri) =
        SCHEME_TYPE_HTTP.equals(uri.scheme, true) || SCHEME_TYPE_HTTPS.equals(uri.scheme, true)

    @JvmStatic
    fun openSchemeWithContext(context: Context, scheme: String?): Boolean {
        return openScheme(context.toWeiboContext, scheme)
    }

    fun isSuperTopicScheme(uri: Uri) =
        SCHEME_TYPE_CHAOHUA.equals(uri.scheme, true)

    fun isWeiboScheme(uri: Uri) =
        SCHEME_TYPE_SINAWEIBO.equals(uri.scheme, true)

    object SchemeTelephoneUtil {
        private fun showDialDialog(
            activity: Activity,
            items: Array<String>?
        ) {
            items ?: return
            WeiboDialog.Builder
                .createSingleChoiceDialog(
                    activity,
                    object : WeiboDialog.OnSingleChoiceDialogClickListener {
                        override fun onClick(menu: String, v: View?) {
                            // Tapping a non-empty item opens the dialer with that number filled in
                            // through ACTION_DIAL, rather than placing the call.
                            if (!TextUtils.isEmpty(menu)) {
                                val uri = Uri.parse("tel:$menu")
                                val intent = Intent(Intent.ACTION_DIAL, uri)
                                activity.startActivity(intent)
                            }
                        }
                    }
                )
                .setSingleChoiceStringMenus(items).show()
        }

        fun resolveTeleScheme(uri: Uri?, activity: Activity?) {
            if (!isTeleScheme(uri) || activity == null || activity.isFinishing) return

            var content: String? = uri.toString()
            // With no slash, indexOf gives -1, so startIndex becomes 0 and is replaced by 4 to
            // skip "tel:". For example, "tel:123|456" yields "123|456", which is split on "|" into
            // the dialog items.
            var startIndex = content!!.indexOf("/") + 1
            startIndex = if (startIndex == 0) 4 else startIndex
            content = content.substring(startIndex)
            showDialDialog(activity, StringUtils.splitToArr(content, "\\|", ""))
        }

        fun isTeleScheme(uri: Uri?) = "tel".equals(uri?.scheme, true)
    }

}
