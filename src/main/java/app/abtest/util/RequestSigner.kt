package app.abtest.util

import android.net.Uri
import android.os.Bundle
import com.sina.weibo.wcff.config.ConfigManagerCenter
import com.sina.weibo.wcff.utils.MD5Helper

/**
 * Builds the plan request: the url as the server setting resolves it, the given parameters, and a
 * "sign" over them (MD5 of the parameters in name order).
 */
object RequestSigner {
    @JvmStatic
    fun sign(url: String, params: Bundle?): String {
        val builder = Uri.parse(ConfigManagerCenter.getInstance().resolveUrl(url)).buildUpon()
        val sorted = sortedMapOf<String, String>()
        params?.keySet()?.forEach { key ->
            params.get(key)?.let { sorted[key] = it.toString() }
        }
        val plain = StringBuilder()
        for ((key, value) in sorted) {
            builder.appendQueryParameter(key, value)
            plain.append(key).append('=').append(value).append('&')
        }
        builder.appendQueryParameter("sign", MD5Helper.hexdigest(plain.toString())?.substring(0, 16))
        return builder.build().toString()
    }
}
