/*
 * Decides from a page URL's host whether a JS bridge action may run. The initializer fills three
 * lists once: first-party domains checked by isLegalDomain, partner domains that each allow only
 * their own actions through isLegalDomainAndAction, and the action and dispatcher names from
 * JSBridgeActionConfig used by isInternalBypassApi. A safe domain matches only when it is a
 * whole-label suffix of the host.
 */
package com.sina.wbsupergroup.jsbridge.security

import android.net.Uri
import android.text.TextUtils
import com.sina.wbsupergroup.jsbridge.JSBridgeActionConfig
import kotlin.jvm.JvmStatic

object JSBridgeSecurity {
    /**
     * First-party domain suffixes; a host ending in one of them at a label boundary counts as
     * internal.
     */
    private val sSafeDomainList = ArrayList<String>()
    /**
     * Partner domain mapped to the only actions it may call; taobao.com and taopiaopiao.com share
     * one list instance.
     */
    private val sSafeDomainListWithAction = HashMap<String, ArrayList<String>>()
    private val sInternalBypassApiList = ArrayList<String>()

    init {
        sSafeDomainList.add("sina.cn")
        sSafeDomainList.add("sina.com.cn")
        sSafeDomainList.add("weibo.com")
        sSafeDomainList.add("weibo.cn")
        sSafeDomainList.add("duiba.com.cn")
        sSafeDomainList.add("m.weibo.cn")

        val apiList1 = ArrayList<String>()
        apiList1.add("setBrowserTitle")
        val apiList2 = ArrayList<String>()
        val apiList3 = ArrayList<String>()
        sSafeDomainListWithAction.put("taobao.com", apiList1)
        sSafeDomainListWithAction.put("taopiaopiao.com", apiList1)
        sSafeDomainListWithAction.put("m.10010.com", apiList2)
        sSafeDomainListWithAction.put("fensi100.com", apiList3)

        val allActions = JSBridgeActionConfig.getAllActions()
        val allDispatchers = JSBridgeActionConfig.getAllDispatchers()
        sInternalBypassApiList.addAll(allActions)
        sInternalBypassApiList.addAll(allDispatchers)
    }


    @JvmStatic
    fun isLegalDomainAndAction(url: String?, action: String): Boolean{
        if (TextUtils.isEmpty(url)) {
            return false
        }

        val uri = Uri.parse(url)

        if (uri != null) {
            val host = uri.host
            if (host != null) {
                // Each partner entry is tried in turn, and the host must fall under the key while
                // the action is in its list; for example h5.m.taobao.com passes with
                // setBrowserTitle and fails with any other action.
                for ((key, value) in sSafeDomainListWithAction) {
                    if (host.endsWith(key) && isMatchDomain(host, key) && value.contains(action)) {
                        return true
                    }
                }
            }
        }

        return false
    }

    private fun isContainsDomain(safeDomainList: List<String>, host: String?): Boolean{
        if ( host == null || host.isEmpty() ) {
            return false
        }
        val size = safeDomainList.size
        for (i in 0..size - 1) {
            val safeDomain = safeDomainList[i]
            if (host.endsWith(safeDomain) && isMatchDomain(host,safeDomain)) {
                return true
            }
        }
        return false
}

    /**
     * 判断如host是
     * @param host m.weibo.cn，而safeDomain为wbbk.weibo.cn
     * 这种返回false
     **/
    private fun isMatchDomain(host: String, safeDomain: String): Boolean{
        // Labels are compared from the right: m.weibo.cn against weibo.cn checks cn=cn, then
        // weibo=weibo, and returns true, while xweibo.cn fails at xweibo vs weibo. A host with
        // fewer labels than the safe domain never matches.
        val hostSplit = host.split(".")
        val safeDomainSplit = safeDomain.split(".")
        if (hostSplit.size < safeDomainSplit.size) {
            return false
        }
        var i = hostSplit.size -1
        var j = safeDomainSplit.size
        while (--j >= 0) {
            if (safeDomainSplit[j] != hostSplit[i--]) {
                return false
            }
        }
        return true
    }

    /**
     * 域名判断是否合法
     *
     * @return true 合法
     */
    fun isLegalDomain(url: String?, otherDomains: List<String>?): Boolean {

        if (TextUtils.isEmpty(url)) {
            return false
        }

        val uri = Uri.parse(url)

        if (uri != null) {
            val domainList = ArrayList<String>()
            // Caller domains are checked alongside the built-in list; otherDomains must be
            // non-null because !! throws otherwise.
            domainList.addAll(otherDomains!!)
            domainList.addAll(sSafeDomainList)
            return isContainsDomain(domainList, uri.host)
        }

        return false
    }

    @JvmStatic
    fun isLegalDomain(url: String?): Boolean {

        if (TextUtils.isEmpty(url)) {
            return false
        }

        val uri = Uri.parse(url)

        if (uri != null) {
            // A URL with no host, such as a bare relative path, gives a null host and is rejected.
            return isContainsDomain(sSafeDomainList, uri.host)
        }

        return false
    }

    @JvmStatic
    fun isInternalBypassApi(api: String): Boolean {
        return sInternalBypassApiList.contains(api)
    }
}
