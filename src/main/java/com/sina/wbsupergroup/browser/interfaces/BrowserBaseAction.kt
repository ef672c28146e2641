/*
 * Lets other browser code read the page's URLs, title and share data, set the title and share
 * data, and open the more menu.
 */
package com.sina.wbsupergroup.browser.interfaces

import com.sina.wbsupergroup.jsbridge.models.JSBridgeShareData

interface BrowserBaseAction {

    fun getMURL(): String?

    fun getOriginalUrl(): String?

    /**
     * 设置标题
     */
    fun setTitleName(name: String?)

    /**
     * 设置分享内容
     */
    fun setJSBridgeShareData(data: JSBridgeShareData?)

    fun getTitle(): String?

    /**
     * 获取分享内容
     */
    fun getShareData(): JSBridgeShareData?

    fun openMoreMenu()
}
