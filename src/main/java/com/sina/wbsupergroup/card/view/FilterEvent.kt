/*
 * Immutable value holding one container id string, compared by that id.
 */
package com.sina.wbsupergroup.card.view

data class FilterEvent (val containerId: String)
