/*
 * Abstracts an HTTP response's status, code, message and body text.
 */
package com.weibo.abtest.interfaces

import java.io.IOException

interface IResponse {
    fun isSuccessful(): Boolean
    fun getCode(): Int
    fun getMessage(): String
    @Throws(IOException::class)
    fun getString(): String
}
