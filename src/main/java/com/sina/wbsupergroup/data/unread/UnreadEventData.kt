package com.sina.wbsupergroup.data.unread

/**
 * Posted on LiveDataBus under "message_unread" when the unread counts changed.
 */
class UnreadEventData(val allUnreadNum: Int)
