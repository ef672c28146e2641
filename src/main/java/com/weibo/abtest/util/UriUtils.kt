/*
 * Appends a Bundle's entries to a URI as query parameters; the String overload parses, delegates
 * and re-serializes.
 */
package com.weibo.abtest.util

import android.net.Uri
import android.os.Bundle

object UriUtils {
    @JvmStatic
    fun  buildCompleteUri(uri: Uri, uriParams: Bundle?): Uri {
        if (uriParams == null || uriParams.isEmpty) return uri

        val builder = uri.buildUpon()
        for (key in uriParams.keySet()) {
            val value = uriParams[key]
            // A null value becomes the text "null", and existing parameters are kept, so a
            // repeated key appears twice.
            builder.appendQueryParameter(key, value.toString())
        }
        return builder.build()
    }

    @JvmStatic
    fun buildCompleteUri(uri: String?, uriParams: Bundle?): String? {
        val uri1 = Uri.parse(uri ?: return null)
        val newUri = buildCompleteUri(uri1, uriParams)
        return newUri.toString()
    }
}
