/*
 * Relays typed events between this app's processes as broadcasts limited to its own package. send
 * encodes the payload map as JSON into an Intent. onReceive decodes the payload and calls each
 * lambda added for that EventType in the receiving process. The receiver is registered,
 * non-exported, when the object is first used. A process tag lets the sending process skip its own
 * broadcast.
 */
package app.mellalix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import logging.AdLog
import logging.LogCategory
import app.platform.Sdk
import app.platform.getChannelName
import app.platform.getJson
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

internal object EventBus : BroadcastReceiver() {
    private val listeners: MutableMap<EventType, MutableList<(Map<String, String>) -> Unit>> = mutableMapOf()

    init {
        ContextCompat.registerReceiver(
            Sdk.context,
            this,
            IntentFilter("com.mellalix.event"),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    fun addListener(
        type: EventType,
        receiver: (Map<String, String>) -> Unit,
    ) {
        // The list for a type is created on first use, and a receiver equal to one already listed
        // is not added again.
        val list = listeners.getOrPut(type) { mutableListOf() }
        if (!list.contains(receiver)) {
            list.add(receiver)
        }
    }

    /**
     * When process is false no tag is added, so the tag check in onReceive compares the channel
     * name against null.
     */
    fun send(
        type: EventType,
        msg: Map<String, String> = emptyMap(),
        process: Boolean = true,
    ) {
        Sdk.context.sendBroadcast(
            Intent("com.mellalix.event").apply {
                // Only this app's own processes get the event.
                setPackage(Sdk.context.packageName)
                putExtra("event", type.name)
                val json = getJson()
                putExtra("msg", json.encodeToString(msg))
                // Tags the event with the sending process so that process ignores it
                if (process) {
                    putExtra("process", Sdk.getChannelName())
                }
            },
        )
    }

    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        if (intent?.action == "com.mellalix.event") {
            val event = intent.getStringExtra("event")
            // An unrecognised event name gives a null type, which finds no listener list, so that
            // broadcast is dropped.
            val type = EventType.entries.find { it.name == event }
            if (intent.getStringExtra("process") != Sdk.getChannelName()) {
                val msg =
                    intent.getStringExtra("msg")?.let {
                        // A payload that fails to decode is logged and replaced, like a missing
                        // one, by an empty map, so the listeners still run.
                        try {
                            val json = getJson()
                            json.decodeFromString<Map<String, String>?>(it)
                        } catch (e: Exception) {
                            AdLog.error(LogCategory.DEVICE, e.message.toString())
                            null
                        }
                    } ?: emptyMap()
                listeners[type]?.forEach { it(msg) }
            }
        }
    }
}
