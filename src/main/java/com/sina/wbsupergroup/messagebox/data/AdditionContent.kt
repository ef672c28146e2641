/*
 * Holds a nullable picture URL, title and reply scheme as immutable data.
 */
package com.sina.wbsupergroup.messagebox.data

data class AdditionContent(
    val pic_url: String?,
    val title: String?,
    val reply_scheme: String?
)
