package app.abtest.net

import okhttp3.Response

/**
 * Reads an HTTP response once: its status and its body as text.
 */
class ResponseReader(private val response: Response) {
    val code: Int
        get() = response.code

    val isSuccessful: Boolean
        get() = response.isSuccessful

    val string: String by lazy {
        response.body?.string() ?: ""
    }
}
