/*
 * Holds a nullable id, text, own text and a list of MblogCard entries.
 */
package com.sina.wbsupergroup.messagebox.data

import com.sina.wbsupergroup.sdk.models.MblogCard

data class Content(
    val id: String?,
    val text: String?,
    val own_text: String?,
    val url_struct: List<MblogCard>?
)
