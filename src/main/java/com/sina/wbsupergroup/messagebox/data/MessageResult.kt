/*
 * Holds one parsed page of messages, built by MessageResultParser.
 */
package com.sina.wbsupergroup.messagebox.data

import com.sina.weibo.wcff.network.parser.Parser

@Parser(MessageResultParser::class)
data class MessageResult(
    val sinceId: String?,
    val messageList: List<MessageItem>?,
    val remindText: String?
)
