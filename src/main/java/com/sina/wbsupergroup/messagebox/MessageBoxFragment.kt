package com.sina.wbsupergroup.messagebox

/**
 * String keys for the four message categories.
 */
const val COMMENT = "comment"
const val ATTITUDE = "attitude"
const val MENTION = "mention"
const val NOTICE = "notice"
