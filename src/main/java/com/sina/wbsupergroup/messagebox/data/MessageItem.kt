/*
 * Describes one message-box entry as immutable fields, all nullable, so readers must handle absent
 * values. It nests Title, Content, AdditionContent, a CommonButtonJson and a list of
 * MediaUrlStructItem.
 */
package com.sina.wbsupergroup.messagebox.data

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson

data class MessageItem(
    val msgType: String?,
    val id: String?,
    val actLog: String?,
    val createdAt: String?,
    val tag: String?,
    val scheme: String?,
    val title: Title?,
    val content: Content?,
    val squatCommentButton: CommonButtonJson?,
    val additionContent: AdditionContent?,
    val statusId: String?,
    val screenName: String?,
    val mediaUrlStruct: List<MediaUrlStructItem>?
)
