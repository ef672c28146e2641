/*
 * Keeps a list of WeiboWebViewClient class names, seeded in init with CommonWeiboWebViewClient.
 * Every read of weiboWebViewClientInstances builds fresh instances by reflection. A name that
 * fails to load or instantiate is logged and skipped, so the result can hold fewer entries than
 * clientsClass.
 */
package com.sina.wbsupergroup.browser

import com.sina.wbsupergroup.browser.interfaces.WeiboWebViewClient
import com.sina.wbsupergroup.browser.webviewclient.CommonWeiboWebViewClient
import com.sina.weibo.wcfc.utils.LogUtils

object WeiboWebViewClientConfig {
    private const val PACKAGE_NAME_WEBVIEWCLIENT =
        "com.sina.weibo.browser.manager.webviewclient."
    private const val PACKAGE_NAME_WEBVIEWCLIENT_PAYMENT =
        "com.sina.weibo.payment.webviewclient."
    private val clientsClass = ArrayList<String>()
    private fun getWeiboWebViewClientInstance(classStr: String): WeiboWebViewClient? {
        try {
            // Each class needs an accessible no-argument constructor; a class that is not a
            // WeiboWebViewClient throws ClassCastException, which is not caught here.
            return Class.forName(classStr).newInstance() as WeiboWebViewClient
        } catch (e: ClassNotFoundException) {
            LogUtils.e(e)
        } catch (e: InstantiationException) {
            LogUtils.e(e)
        } catch (e: IllegalAccessException) {
            LogUtils.e(e)
        }
        return null
    }

    val weiboWebViewClientInstances: List<WeiboWebViewClient>
        get() {
            val webViewClientList: MutableList<WeiboWebViewClient> = ArrayList()
            for (singleClassName in clientsClass) {
                val client = getWeiboWebViewClientInstance(singleClassName)
                if (client != null) {
                    webViewClientList.add(client)
                }
            }
            return webViewClientList
        }

    /**
     * clientsClass is declared above this block, so it is created before the default client name
     * is added.
     */
    init {
        val commonWeiboWebViewClientInstance = CommonWeiboWebViewClient::class.java.getName()
        clientsClass.add(commonWeiboWebViewClientInstance)
    }
}
