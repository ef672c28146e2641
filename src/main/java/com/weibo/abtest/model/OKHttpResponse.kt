/*
 * Adapts an OkHttp Response to IResponse by delegation.
 */
package com.weibo.abtest.model

import com.weibo.abtest.interfaces.IResponse

import java.io.IOException

import okhttp3.Response

class OKHttpResponse(private val response: Response) :
    IResponse {
    private var responseString: String? = null
    override fun isSuccessful(): Boolean {
        return response.isSuccessful
    }

    override fun getCode(): Int {
        return response.code
    }

    override fun getMessage(): String {
        return response.message
    }

    @Throws(IOException::class)
    override fun getString(): String {
        // An OkHttp body can be read only once, so the text is cached; a null body leaves it null,
        // and the next line then throws NullPointerException.
        if (responseString == null) {
            val body = response.body
            responseString = body?.string()
        }
        return responseString!!
    }

}
