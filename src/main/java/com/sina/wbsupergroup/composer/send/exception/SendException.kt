package com.sina.wbsupergroup.composer.send.exception

import com.sina.weibo.wcff.network.base.ErrorMessage

/**
 * A failed send: the text to show and the server's code (SendErrorConstants.OTHER when there is
 * none).
 */
class SendException : Exception {
    var errorMessage: String? = null
    var errorCode: Int = SendErrorConstants.OTHER

    constructor(message: String?) : super(message) {
        errorMessage = message
    }

    constructor(message: String?, code: Int) : super(message) {
        errorMessage = message
        errorCode = code
    }

    constructor(message: ErrorMessage?) : super(message?.errorMessage) {
        errorMessage = message?.errorMessage
        errorCode = message?.errorCode?.toIntOrNull() ?: SendErrorConstants.OTHER
    }
}
