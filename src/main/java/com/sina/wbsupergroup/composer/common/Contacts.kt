/*
 * Holds shared composer constants: result codes for the choice screens, string keys, send and
 * ordering flags, a 280 input limit and supertopic sync values.
 */
package com.sina.wbsupergroup.composer.common

object Contacts {

    /**
     * Request codes run consecutively from 1000 to 1007, and a new code must not reuse any of
     * them.
     */
    const val CHOICE_LOGIN_ACTION = 1000
    const val CHOICE_PIC_ACTION = 1001
    const val CHOICE_CONTACT_ACTION = 1002
    const val CHOICE_POI_ACTION = 1003
    const val CHOICE_TOPIC_ACTION = 1004
    const val CHOICE_SUPERTOPIC_ACTION = 1005
    const val CHOICE_PIC_ACTION_IN_CHAIN = 1006
    const val CHOICE_PIC_MORE_ACTION = 1007

    const val KEYBOARD_HEIGHT = "keyboard_height"
    const val IS_SOFT_KEYBOARD = "softkeyboard"
    const val SEND_SUCCESS = 0
    const val SEND_FAILED = 1
    const val BLOG_FORWARD_COMMENT = 0
    const val BLOG_COMMENT_FORWARD = 1
    const val TOPIC_SEARCH_RESULT_CONTENT = "content"
    const val TOPIC_SEARCH_RESULT_TITLE = "title"
    const val MAX_INPUT_LIMIT = 280

    const val NOT_SYNC_SUPERTOPIC = 0
    const val SYNC_SUPERTOPIC = 1

    const val SUPERTOPIC_PIC_NUM_DEFAULT_MAX = 1
}
