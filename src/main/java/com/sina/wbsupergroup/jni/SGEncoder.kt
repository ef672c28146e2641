/*
 * Flattens request parameters into an alternating key/value string array and hands it, with gsid
 * and token, to a native encode function from the wbsupergroup library. Parameters come either
 * from a map or from a ParamParser callback that fills a Builder.
 */
package com.sina.wbsupergroup.jni

/**
 * Encoder that implementation by JNI.
 */
object SGEncoder {

    /**
     * Runs on first access to the object; if the library is missing, UnsatisfiedLinkError
     * propagates to that caller.
     */
    init {
        System.loadLibrary("wbsupergroup")
    }

    fun encode(parameters: Map<String, String>, gsid: String?, token: String?): String? {
        // Twice the entry count, e.g. {a=1, b=2} becomes [a, 1, b, 2] in the map's iteration
        // order.
        val params: Array<String> = Array(parameters.size * 2) { "" }
        parameters.toList().forEachIndexed { index, pair ->
            params[index * 2] = pair.first
            params[index * 2 + 1] = pair.second
        }
        return encode(params, gsid, token)
    }

    fun encode(parameterInit: ParamParser, gsid: String?, token: String?): String? {
        val builder = ParamParser.Builder()
        parameterInit.init(builder)
        val params = builder.result()
        return encode(params, gsid, token)
    }

    private external fun encode(
        array: Array<String>,
        gsid: String?,
        token: String?
    ): String?

    interface ParamParser {
        fun init(builder: Builder)

        class Builder {
            private val dataList: ArrayList<String> by lazy { ArrayList<String>() }

            fun put(key: String, value: String?) {
                dataList.add(key)
                // A null value becomes an empty string so keys and values stay paired.
                dataList.add(value ?: "")
            }

            fun result(): Array<String> {
                return dataList.toTypedArray()
            }
        }
    }

}
