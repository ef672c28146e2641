/*
 * Decides, once per process, whether a JS bridge action may run for a page URL. check tries
 * allowances in a fixed order: the debug preference, a local bypass list, internal domains and
 * actions, partner domain-action pairs, and last a private-key path. That path needs two maps
 * filled beforehand: addSecurityConfig stores a SecurityConfig that check looks up by page URL,
 * and addSecurityCheckResult stores a result under the config's appKey. isCheckResultValide tests
 * a stored result against a URL and config and drops it once it has expired.
 */
package com.sina.wbsupergroup.jsbridge.security

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.sina.wbsupergroup.browser.utils.WeiboBrowserUtils
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage
import com.sina.wbsupergroup.jsbridge.models.SecurityCheckResult
import com.sina.wbsupergroup.jsbridge.models.SecurityConfig
import com.sina.weibo.wcfc.utils.CryptoTools
import kotlin.jvm.JvmStatic

/**
 * Created only through getInstance, and it keeps the application context rather than the caller's
 * context.
 */
class SecurityManager private constructor(context: Context) {
    /**
     * check looks configs up by the full current URL, so a config is found only when its key
     * equals that URL string exactly.
     */
    private val securityConfigs = HashMap<String?, SecurityConfig>()
    private val securityCheckResults = HashMap<String?, SecurityCheckResult>()
    private val bypassApis = ArrayList<String>()
    private val mContext: Context

    init {
        mContext = context.applicationContext
        initBypassApis()
    }

    private fun initBypassApis() {
    }

    fun addSecurityConfig(appKey: String?,config: SecurityConfig?){
        if (TextUtils.isEmpty(appKey)) {
            return
        }
        if (config == null) {
            return
        }
        securityConfigs.put(appKey, config)
}

    fun getCheckResult(appKey: String?): SecurityCheckResult?{
        return securityCheckResults[appKey]
    }

    fun addSecurityCheckResult(appKey: String?,result: SecurityCheckResult?){
        if (TextUtils.isEmpty(appKey)) {
            return
        }
        if (result == null) {
            return
        }
        securityCheckResults.put(appKey, result)
    }

    fun check(data: JSBridgeInvokeMessage): Int{
        return check(data.removedFragmentCurWebUrl, data.action)
    }

    /**
     * Returns CHECK_RESULT_OK as soon as one rule allows the action; if it falls through every
     * rule, the result is CHECK_RESULT_FAIL.
     */
    fun check(curUrl: String?, action: String?): Int{

        if (isJSbridgeDebuggable()) {
            return CHECK_RESULT_OK
        }

        if (this.bypassApis.contains(action)) {
            return CHECK_RESULT_OK
        }

        // An empty URL fails here; past this point action is asserted non-null with !!, so a null
        // action throws instead of failing.
        if (TextUtils.isEmpty(curUrl)) {
            return CHECK_RESULT_FAIL
        }

        //内部主链接
        if (JSBridgeSecurity.isLegalDomain(curUrl)) {
            //基础的api
            if (JSBridgeSecurity.isInternalBypassApi(action!!)) {
                return CHECK_RESULT_OK
            }
        }

        //按域名放行的api
        if (JSBridgeSecurity.isLegalDomainAndAction(curUrl, action!!)) {
            return CHECK_RESULT_OK
        }

        //私有秘钥校验方法
        val securityConfig = securityConfigs.get(curUrl)
        // A config grants access only after a result exists for its appKey; with a config but no
        // result, the call falls through to CHECK_RESULT_FAIL.
        if (securityConfig != null) {
            val appKey = securityConfig.appKey

            if (TextUtils.isEmpty(appKey)) {
                return CHECK_RESULT_FAIL
            }

            val result = securityCheckResults.get(appKey)
            if (result != null) {
                val accessApiList = result.getAccessApiList()

                return if (accessApiList.contains(action)) {
                    CHECK_RESULT_OK
                } else {
                    CHECK_RESULT_FAIL
                }
            }
        }

        return CHECK_RESULT_FAIL
    }

    /**
     * True only when every step passes: the result has not expired, the ticket is non-empty, the
     * URL host is in the result's safe list, the result covers all of authScope, and the
     * recomputed signature equals config.signature.
     */
    fun isCheckResultValide(curUrl: String?, config: SecurityConfig): Boolean{

        val configAppKey = config.appKey

        val result = securityCheckResults.get(configAppKey)
        if (result != null) {
            val currentTime = System.currentTimeMillis()
            //校验过期
            if (currentTime - result.expireTime > 0) {
                securityCheckResults.remove(configAppKey)
                return false
            }

            val ticket = result.ticket
            if (TextUtils.isEmpty(ticket)) {
                return false
            }

            val safeDomainList = result.getSafeDomainList()
            //域名不安全
            if (!isSafeDomain(curUrl, safeDomainList)) {
                return false
            }

            val accessApiList = config.authScope

            //接入最新的api合集后，本地缓存的api合集不包含最新合集
            if (!result.getAccessApiList().containsAll(accessApiList)){
                return false
            }

            // Combines the stored ticket with the page's nonce, timestamp and URL, so a change to
            // any of them gives a different hash.
            val signature = generateSignature(ticket, curUrl, config)

            if (config.signature == signature){
                return true
            }
            return false
        }
        return false
    }



    companion object {

        const val CHECK_RESULT_FAIL = 0

        const val CHECK_RESULT_OK = 1

        private var mInstance: SecurityManager? = null

        const val PRIVATE_KEY = "YOUR_PRIVATE_KEY"

        /**
         * Creates the instance lazily on the first call; later calls return it and ignore their
         * context argument.
         */
        @JvmStatic
        fun getInstance(context: Context): SecurityManager? {
            if (mInstance == null) {
                mInstance = SecurityManager(context)
            }
            return mInstance
        }


        @JvmStatic
        fun isJSbridgeDebuggable(): Boolean{
            return WeiboBrowserUtils.getBrowserSharePrefManager()
        }

        private fun isContainsDomain(safeDomainList: List<String>, host: String?): Boolean{
            if ( host == null || host.isEmpty() ) {
                return false
            }
            val size = safeDomainList.size
            for (i in 0..size - 1) {
                val safeDomain = safeDomainList[i]
                if (isMatchDomain(host, safeDomain)) {
                    return true
                }
            }
            return false
        }

        /**
         * Matches an exact host or a dot-prefixed suffix: weibo.cn allows weibo.cn and m.weibo.cn
         * but not xweibo.cn, an entry written .weibo.cn allows only subdomains, and an empty entry
         * matches nothing.
         */
        private fun isMatchDomain(host: String, safeDomain: String): Boolean{
            if (safeDomain.isEmpty()) {
                return false
            }
            if (host == safeDomain) {
                return true
            }
            val suffix = if (safeDomain.startsWith(".")) safeDomain else ".$safeDomain"
            return host.endsWith(suffix)
        }

        @JvmStatic
        fun generateSignature(ticket: String?, curUrl: String?, config: SecurityConfig): String{

            val sb = StringBuffer()
            // The field order and names are fixed: "jsapi_ticket=T&noncestr=N&timestamp=S&url=U".
            // This string is hashed with SHA-1. A null ticket is appended as the text "null".
            sb.append("jsapi_ticket=").append(ticket).append("&")
                    .append("noncestr=").append(config.noncestr).append("&")
                    .append("timestamp=").append(config.timestamp).append("&")
                    .append("url=").append(curUrl)

            return CryptoTools.sha1Encode(sb.toString())
        }

        @JvmStatic
        fun isSafeDomain(url: String?, safeDomainList: List<String>): Boolean{
            if (TextUtils.isEmpty(url)){
                return false
            }
            val uri = Uri.parse(url)
            if (uri != null) {
                return isContainsDomain(safeDomainList, uri.host)
            }
            return false
        }
}
}
