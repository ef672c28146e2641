/*
 * Carries a rain egg's non-empty URL, which CommandActivity posts on the bus.
 */
package com.sina.wbsupergroup.card.event

data class EggsEvent(val url: String)
