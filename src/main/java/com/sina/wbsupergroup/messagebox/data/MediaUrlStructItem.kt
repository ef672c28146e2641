/*
 * Pairs a nullable URL with a nullable type string as immutable data.
 */
package com.sina.wbsupergroup.messagebox.data

data class MediaUrlStructItem(
    val url: String?,
    val type: String?
)
