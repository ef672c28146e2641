/*
 * Rebuilds the query of each request URL through the Android Uri builder, so every parameter is
 * decoded and encoded again before the request proceeds.
 */
package com.sina.weibo.wcff.network.okhttp

import android.net.Uri

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class CheckUrlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = Uri.parse(request.url.toUri().toString()).buildUpon()
        builder.clearQuery()
        val url = request.url
        val queryNames = url.queryParameterNames
        // Names come from a set and queryParameter returns the first value, so a repeated name
        // keeps only its first value; for example, a=1&a=2 becomes a=1.
        for (name in queryNames) {
            builder.appendQueryParameter(name, url.queryParameter(name))
        }
        val newRequest = request.newBuilder().url(builder.toString()).build()
        return chain.proceed(newRequest)
    }
}
