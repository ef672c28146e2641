/*
 * Serializable topic entry holding a title, picture, description, scheme and optional action log.
 */
package com.sina.wbsupergroup.card.model

import java.io.Serializable

class TopicItem(
    var itemTitle: String,
    var pic: String,
    var itemDesc: String,
    var scheme: String,
    var actionlog: String? = null
) : Serializable
