/*
 * Names the host values and query keys of bridge URLs, so code handling those URLs can compare
 * against these constants instead of repeating the literals.
 */
package com.sina.wbsupergroup.jsbridge.utils

object SchemeConst {
    /**
     * bridge URL 中 host路径部分
     */
    const val HOST_BRIDGE_INVOKE_MESSAGE = "bridge_invoke_message"
    const val HOST_BRIDGE_BRIDGE_INITIALIZE = "bridge_initialize"
    const val HOST_BRIDGE_TRANSFER_DATA = "bridge_transfer_data"
    /**
     * bridge URL 中Query中key值
     * 用于获取Query中value值
     */
    const val QUERY_KEY_URL = "url"
    const val QUERY_KEY_CLOSE_CALL_BACK = "needcallback"
}
