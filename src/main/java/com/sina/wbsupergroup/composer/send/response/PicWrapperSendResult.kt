/*
 * Carries a success flag next to the shared publish result fields.
 */
package com.sina.wbsupergroup.composer.send.response

class PicWrapperSendResult : PublishResult() {
    var success = false
}
