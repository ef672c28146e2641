/*
 * Abstract card base that only forwards its empty, JSON-object and JSON-string constructors to
 * PageCardInfo.
 */
package com.sina.wbsupergroup.sdk.model

import com.sina.wbsupergroup.card.model.PageCardInfo

import org.json.JSONObject

abstract class BaseSubCard : PageCardInfo {
    constructor() : super()

    constructor(jsonObj: JSONObject) : super(jsonObj)

    constructor(jsonStr: String) : super(jsonStr)
}
