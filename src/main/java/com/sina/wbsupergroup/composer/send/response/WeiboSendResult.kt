/*
 * Publish result that adds a boolean success flag, which stays false until it is set.
 */
package com.sina.wbsupergroup.composer.send.response

class WeiboSendResult : PublishResult() {
    // 发送微博的结果
    var success = false
}
