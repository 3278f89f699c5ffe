package com.solrania.plugin.chat

import android.util.Log
import io.ktor.http.Parameters
import io.ktor.http.ParametersBuilder
import io.ktor.http.encodeURLParameter
import io.ktor.util.StringValues

object ChatErrors {
    /** Error reported when the channel named [channelName] cannot be reached. */
    fun channelError(channelName: String): ChatError {
        // Details are an empty string, so the reply still carries three items.
        return ChatError(
            "channel-error",
            "Unable to establish connection on channel: '$channelName'.",
            ""
        )
    }

    /** Converts [exception] into the code, message and details list sent back as a reply. */
    fun wrapError(exception: Throwable): List<Any?> {
        // ChatError fields pass through unchanged, so the Dart side sees the same code, message
        // and details.
        return if (exception is ChatError) {
            listOf(
                exception.code,
                exception.message,
                exception.details
            )
        } else {
            // Any other throwable uses its simple class name as the code, its toString as the
            // message, and its cause plus stack trace as the details.
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
            )
        }
    }

    /** Returns a copy of [parameters] with every name and value URL-encoded. */
    fun encodeParameters(parameters: StringValues): Parameters {
        val builder = ParametersBuilder()
        for (key in parameters.names()) {
            // A name with no values list is treated as having no values.
            val values = parameters.getAll(key) ?: emptyList()
            // Names are encoded without spaceToPlus, so a space in a name becomes "%20".
            val encodedKey = key.encodeURLParameter()
            val encodedValues = values.map { value ->
                value.encodeURLParameter(spaceToPlus = true)
            }
            builder.appendAll(encodedKey, encodedValues)
        }
        return builder.build()
    }
}
