/*
 * Empty marker event with no fields, so only its type signals that a comment was sent.
 */
package com.sina.wbsupergroup.video.detail.event

class CommentSendEvent
