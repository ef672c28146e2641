/*
 * Base serializable result for send outcomes. It holds the server's response text or the exception
 * from a failed send.
 */
package com.sina.wbsupergroup.composer.send.response

import com.sina.wbsupergroup.composer.send.exception.SendException

import java.io.Serializable

abstract class PublishResult : Serializable {
    /**
     * 若发送失败，则会存储此项
     */
    var exception: SendException? = null
    /**
     * 存储服务器返回的数据
     */
    var response: String? = null
}
