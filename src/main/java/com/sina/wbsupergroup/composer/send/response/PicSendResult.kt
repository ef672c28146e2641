package com.sina.wbsupergroup.composer.send.response

/**
 * Result of one picture or video upload: the server's id for the file.
 */
class PicSendResult : PublishResult() {
    var pid: String? = null
}
