/*
 * Appends each entry of a Bundle to a URI as query parameters; the String overload parses the
 * string first and returns null for null input.
 */
package com.sina.weibo.router.utils

import android.net.Uri
import android.os.Bundle

import kotlin.jvm.JvmStatic

object UriUtils {
    @JvmStatic
    fun buildCompleteUri(uri: Uri, uriParams: Bundle?): Uri? {
        var result = uri
        if (uriParams != null && !uriParams.isEmpty) {
            val builder = uri.buildUpon()
            for (key in uriParams.keySet()) {
                // String templates turn a null value into the text "null", and parameters already
                // on the URI are kept.
                builder.appendQueryParameter(key, "${uriParams[key]}")
            }
            result = builder.build()
        }
        return result
    }

    @JvmStatic
    fun buildCompleteUri(uri: String?, uriParams: Bundle?): String? {
        return buildCompleteUri(Uri.parse(uri ?: return null), uriParams)?.toString()
    }
}
