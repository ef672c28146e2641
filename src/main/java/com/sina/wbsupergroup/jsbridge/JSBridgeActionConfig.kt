/*
 * Maps JavaScript bridge action names and event names to fully qualified class names, and builds
 * handler instances from them by reflection. No instances are cached; each lookup creates a new
 * one through Class.forName and newInstance. Empty names, unknown keys and class loading or
 * instantiation failures give null instead of throwing. A class that loads but does not implement
 * the expected interface still fails the cast with ClassCastException.
 */
package com.sina.wbsupergroup.jsbridge

import com.sina.wbsupergroup.jsbridge.interfaces.JSBridgeAction
import com.sina.wbsupergroup.jsbridge.interfaces.JSBridgeEventDispatcher
import java.util.HashMap

/**
 * 会根据key查找对应的处理类
 */
object JSBridgeActionConfig {

    const val ACTION_SHARE = "share"
    const val ACTION_SHARE_DIALOG = "shareActionSheet"
    const val ACTION_GET_MORE_MENU = "openMenu"
    const val ACTION_TRIGGER_ACT = "triggerAct"
    const val ACTION_PICK_IMAGE = "pickImage"
    const val ACTION_LOGIN_ACCOUNT = "loginWeiboAccount"
    const val ACTION_BIND_WEIXIN = "bindWeixin"
    const val ACTION_LOGIN_WITH_ALT = "loginWithALT"
    const val ACTION_SET_SHARE_CONTENT = "setSharingContent"
    const val ACTION_SET_BROWSER_TITLE = "setBrowserTitle"
    const val ACTION_GET_AID = "getAid"
    const val ACTION_GET_BROWSERINFO = "getBrowserInfo"
    const val ACTION_SAVE_IMAGE = "saveImage"
    const val ACTION_CHECK_AVAILABLITY = "checkAvailability"
    const val ACTION_CHECK_CAN_OPEN_URL = "CheckCanOpenUrl"
    const val ACTION_GET_USER_INFO = "getUserInfo"

    const val EVENT_BROWSER_TEXT_SIZE = "_fontSettingChanged"
    const val EVENT_VISIBILITY_CHANGE = "visibilityChange"

    /**
     * Handler classes must exist under these packages with exactly the simple names appended in
     * init, because lookup is purely by string.
     */
    private const val PACKAGE_NAME_ACTION = "com.sina.wbsupergroup.jsbridge.action."
    private const val PACKAGE_NAME_DISPATCHER = "com.sina.wbsupergroup.jsbridge.event."

    /**
     * Filled once in init and only read afterwards. Being HashMaps, key order in the list getters
     * does not follow insertion order.
     */
    @JvmStatic
    private val actionMap: MutableMap<String, String> = HashMap()
    @JvmStatic
    private val eventMap: MutableMap<String, String> = HashMap()

    init {
        actionMap[ACTION_PICK_IMAGE] = PACKAGE_NAME_ACTION + "PickImageAction"
        actionMap[ACTION_SET_BROWSER_TITLE] = PACKAGE_NAME_ACTION + "SetBrowserTitleAction"
        actionMap[ACTION_GET_BROWSERINFO] = PACKAGE_NAME_ACTION + "GetBrowserInfoAction"
        actionMap[ACTION_GET_MORE_MENU] = PACKAGE_NAME_ACTION + "GetOpenMoreMenuAction"
        actionMap[ACTION_SHARE] = PACKAGE_NAME_ACTION + "ShareAction"
        actionMap[ACTION_LOGIN_ACCOUNT] = PACKAGE_NAME_ACTION + "CookieSyncAction"
        actionMap[ACTION_BIND_WEIXIN] = PACKAGE_NAME_ACTION + "BindWeixinAction"
        actionMap[ACTION_LOGIN_WITH_ALT] = PACKAGE_NAME_ACTION + "LoginWithALTAction"
        actionMap[ACTION_SET_SHARE_CONTENT] = PACKAGE_NAME_ACTION + "SharingContentAction"
        actionMap[ACTION_CHECK_AVAILABLITY] = PACKAGE_NAME_ACTION + "CheckAvailablityAction"
        actionMap[ACTION_GET_AID] = PACKAGE_NAME_ACTION + "GetAidAction"
        actionMap[ACTION_SHARE_DIALOG] = PACKAGE_NAME_ACTION + "ShareDialogAction"
        actionMap[ACTION_SAVE_IMAGE] = PACKAGE_NAME_ACTION + "SaveImageAction"
        actionMap[ACTION_CHECK_CAN_OPEN_URL] = PACKAGE_NAME_ACTION + "CheckCanOpenUrlAction"
        actionMap[ACTION_GET_USER_INFO] = PACKAGE_NAME_ACTION + "GetUserInfoAction"
        // A second put for an existing key overwrites it with the same value, so actionMap holds
        // 16 entries, one per action constant.
        actionMap[ACTION_GET_BROWSERINFO] = PACKAGE_NAME_ACTION + "GetBrowserInfoAction"
        actionMap[ACTION_TRIGGER_ACT] = PACKAGE_NAME_ACTION + "TriggerActAction"

        eventMap[EVENT_BROWSER_TEXT_SIZE] =
            PACKAGE_NAME_DISPATCHER + "BrowserTextSizeChangeDispatcher"
        eventMap[EVENT_VISIBILITY_CHANGE] = PACKAGE_NAME_DISPATCHER + "VisibilityChangeDispatcher"

    }

    @JvmStatic
    fun getActionInstance(action: String): JSBridgeAction? {
        // Checked before the map lookup so an empty action short-circuits to null.
        if (action.isEmpty()) {
            return null
        }

        val clsStr: String?
        clsStr = actionMap[action]
        // Unregistered actions give null rather than a reflection attempt.
        if (clsStr.isNullOrEmpty()) {
            return null
        }

        return try {
            val cls = Class.forName(clsStr)
            // newInstance needs an accessible no-argument constructor; otherwise the caught
            // exceptions turn the result into null, while exceptions thrown inside the constructor
            // are not caught here.
            cls.newInstance() as JSBridgeAction?
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: InstantiationException) {
            null
        } catch (e: IllegalAccessException) {
            null
        }

    }

    @JvmStatic
    fun getAllActions(): List<String> {
        // Returns a new list holding the keys, so callers can change it without affecting
        // actionMap.
        var actionList: MutableList<String> = mutableListOf()
        actionList.addAll(actionMap.keys)
        return actionList
    }

    @JvmStatic
    fun getAllDispatchers(): List<String> {
        var dispatcherList: MutableList<String> = mutableListOf()
        dispatcherList.addAll(eventMap.keys)
        return dispatcherList
    }

    @JvmStatic
    fun getDefaultEventDispatcherInstances(): Map<String, JSBridgeEventDispatcher>? {
        var dispatcherMap = HashMap<String, JSBridgeEventDispatcher>()
        // Only the text-size event gets a default dispatcher; the visibility dispatcher is created
        // only through getEventDispatcher or getEventDispatcherInstances.
        val defaultKeyList = listOf<String>(EVENT_BROWSER_TEXT_SIZE)
        for (key: String in defaultKeyList) {
            val clsStr = eventMap[key]
            // The key is registered in init, so this lookup returns a class name.
            val dispatcher = getEventDispatcherInstance(clsStr!!)
            // Dispatchers that fail to instantiate are skipped, so the result can be an empty map
            // but is never null.
            if (dispatcher != null) {
                dispatcherMap[key] = dispatcher
            }
        }
        return dispatcherMap
    }

    @JvmStatic
    fun getEventDispatcher(event: String): JSBridgeEventDispatcher? {
        if (event.isEmpty()) {
            return null
        }
        val clsStr: String?
        clsStr = eventMap[event]
        if (clsStr.isNullOrEmpty()) {
            return null
        }

        return getEventDispatcherInstance(clsStr)
    }

    @JvmStatic
    fun getEventDispatcherInstances(): List<JSBridgeEventDispatcher> {
        var dispatcherList = mutableListOf<JSBridgeEventDispatcher>()
        // Creates one new dispatcher per registered event, dropping any that fail to instantiate.
        for ((_, clsStr) in eventMap) {
            var dispatcher = getEventDispatcherInstance(clsStr)
            if (dispatcher != null) {
                dispatcherList.add(dispatcher)
            }
        }
        return dispatcherList
    }

    @JvmStatic
    private fun getEventDispatcherInstance(classStr: String): JSBridgeEventDispatcher? {
        return try {
            val cls = Class.forName(classStr)
            cls.newInstance() as JSBridgeEventDispatcher?
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: InstantiationException) {
            null
        } catch (e: IllegalAccessException) {
            null
        }
    }

}
