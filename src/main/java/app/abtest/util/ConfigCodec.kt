package app.abtest.util

import app.abtest.net.ResponseReader
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * A/B plans as JSON: one object of feature name to plan.
 */
object ConfigCodec {
    /** Throws when the answer is an HTTP failure or an API error ("errno" or "error_code"). */
    @JvmStatic
    @Throws(IOException::class)
    fun verify(reader: ResponseReader) {
        if (!reader.isSuccessful) {
            throw IOException("HTTP " + reader.code)
        }
        val json = try {
            JSONObject(reader.string)
        } catch (e: Exception) {
            throw IOException("Not a plan object", e)
        }
        if (json.has("errno") || json.has("error_code")) {
            throw IOException("API error: " + json.optString("errmsg", json.optString("error")))
        }
    }

    /** The plans in json; empty for null or text that is no JSON object. */
    @JvmStatic
    fun parse(json: String?): MutableMap<String, String> {
        val result = ConcurrentHashMap<String, String>()
        if (json.isNullOrEmpty()) {
            return result
        }
        try {
            val obj = JSONObject(json)
            for (key in obj.keys()) {
                val value = obj.opt(key)
                if (value != null && value != JSONObject.NULL) {
                    result[key] = value.toString()
                }
            }
        } catch (e: Exception) {
            result.clear()
        }
        return result
    }

    @JvmStatic
    fun serialize(configs: Map<String, String>?): String? {
        return configs?.let { JSONObject(it).toString() }
    }
}
