/*
 * Gives browser parts the hosting activity, the page's action interface and listener registration
 * by event type; removal takes only the type.
 */
package com.sina.wbsupergroup.browser.interfaces

import android.app.Activity

import com.sina.wbsupergroup.jsbridge.interfaces.BrowserEventListener

interface BrowserContext {

    val activity: Activity?

    val browserBaseAction: BrowserBaseAction?

    fun addBrowserEventListener(eventType: String?, eventListener: BrowserEventListener?)

    fun removeBrowserEventListener(eventType: String?)

}
