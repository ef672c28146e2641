/*
 * Gson adapter that keeps a JSON value as raw text. Reading parses any element and prints it back
 * out, and writing emits the string as literal JSON.
 */
package com.sina.wbsupergroup.settings.data

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RawStringJsonAdapter: TypeAdapter<String>() {

    override fun write(out: JsonWriter?, value: String?) {
        out?.jsonValue(value)
    }

    override fun read(reader: JsonReader?): String {
        // For example, an object {"a":1} comes back as the text {"a":1}, and a null reader yields
        // an empty string.
        val value = reader?.let { JsonParser().parse(it) }
        return value?.toString() ?: ""
    }
}
