/*
 * Writes an enum as its ordinal string and reads it back, falling back to a given default when
 * nothing matches.
 */
package com.solrania.appwidget.entity

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

class SafeEnumAdapter<E : Enum<E>>(
    private val defaultValue: E
) : TypeAdapter<E>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: E) {
        out?.value(value.ordinal.toString())
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): E {
        val id = reader.nextString()
        // For example "2" picks the third constant, and a string matching no ordinal returns the
        // default.
        return defaultValue.javaClass.enumConstants?.firstOrNull {
            it.ordinal.toString().equals(id, ignoreCase = true)
        } ?: defaultValue
    }
}
