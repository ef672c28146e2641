package com.sina.wbsupergroup.foundation.bus

/**
 * wrapper 的 key
 */
object LiveDataBusKey {

    /**
     * Publishers and observers must use the same constant to meet on the bus.
     */
    const val MESSAGE_UNREAD = "message_unread" //消息未读
    const val ACTION_EVENT = "action_event" //event key
}
