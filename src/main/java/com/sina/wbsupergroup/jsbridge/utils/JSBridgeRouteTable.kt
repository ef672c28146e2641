/*
 * Holds a single string constant, so callers refer to PATH_MSG instead of repeating the literal.
 */
package com.sina.wbsupergroup.jsbridge.utils

object JSBridgeRouteTable {

    const val PATH_MSG = "messagebox"

}
