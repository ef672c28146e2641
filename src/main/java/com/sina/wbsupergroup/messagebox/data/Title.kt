package com.sina.wbsupergroup.messagebox.data

import com.sina.wbsupergroup.sdk.models.MblogCard

/**
 * The head line of a message: the sender's avatar (its scheme, and type 1 for a square one) and text.
 */
data class Title(
    val avatar_pic: String?,
    val avatar_scheme: String?,
    val avatar_type: Int,
    val text: String?,
    val url_struct: List<MblogCard>?
)
