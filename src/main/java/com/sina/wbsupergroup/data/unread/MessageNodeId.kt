package com.sina.wbsupergroup.data.unread

/**
 * The nodes of the message box's unread tree. A leaf carries the count the server gives under its
 * msgType; a parent's count is the sum of its children's.
 */
enum class MessageNodeId(val nodeId: String, val msgType: String?, val parent: MessageNodeId?) {
    NOTICE_ID("notice", "notice", null),
    MENTION_ID("mention", null, null),
    ALL_MENTION_STATUS_ID("all_mention_status", "mention_status", MENTION_ID),
    ALL_MENTION_CMT_ID("all_mention_cmt", "mention_cmt", MENTION_ID),
    ALL_CMT_FATHER_ID("all_cmt_father", null, null),
    ALL_CMT_ID("all_cmt", "comment", ALL_CMT_FATHER_ID),
    SEND_COMMENT_ID("send_comment", "send_comment", ALL_CMT_FATHER_ID),
    SQUAT_ID("squat", "squat", ALL_CMT_FATHER_ID),
    MESSAGE_FLOW_ATTITUDE_ID("message_flow_attitude", "attitude", null);

    val children: List<MessageNodeId>
        get() = values().filter { it.parent == this }

    companion object {
        /** The node whose messages a push of this msg_type opens, or null. */
        @JvmStatic
        fun getNodeIdByType(msgType: String?): MessageNodeId? {
            return values().firstOrNull { it.msgType != null && it.msgType == msgType }
        }

        @JvmStatic
        fun getNodeIdByStr(nodeId: String?): MessageNodeId? {
            return values().firstOrNull { it.nodeId == nodeId }
        }
    }
}
