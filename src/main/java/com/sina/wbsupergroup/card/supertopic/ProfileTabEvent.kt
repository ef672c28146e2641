/*
 * Bundles an integer dy and an optional CardFilter, both empty by default.
 */
package com.sina.wbsupergroup.card.supertopic

import com.sina.wbsupergroup.card.model.CardFilter

data class ProfileTabEvent(
    val dy: Int = 0,
    val cardFilter: CardFilter? = null
)
