/*
 * Drives DispatchRunnable and ArgDispatchRunnable through several opcodes and checks the effect
 * each one picks. The cases are handing a holder's value to a listener, completing or failing a
 * future from a callable, running request callbacks before batch callbacks, and recomputing a
 * stored kits bitmask that logs an event on change. The last case reads the Robolectric
 * application's shared preferences, which is why the class runs under that runner.
 */
package app.dispatch

import android.content.Context
import android.os.Bundle
import android.util.Pair
import com.facebook.GraphRequest
import com.facebook.appevents.l_2
import com.google.common.util.concurrent.SettableFuture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkcore.RequestBatch
import sdkcore.RequestResult
import state.StateHolder
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    @Test
    fun eachRunnableRunsTheCaseItsOpcodePicks() {
        var state: Any? = null
        // Opcode 12 hands the holder's current value to the listener. The assertion follows run()
        // with no waiting, so this happens during the call.
        DispatchRunnable(12, StateHolder("ready"), StateHolder.Listener { state = it }).run()
        assertEquals("ready", state)

        // any opcode past 17: the callable completes the future, or fails it
        val future = SettableFuture.create<Any>()
        DispatchRunnable(18, future, Callable { 42 }).run()
        assertEquals(42, future.get())
        val failed = SettableFuture.create<Any>()
        DispatchRunnable(99, failed, Callable { throw IOException("no") }).run()
        // A failing callable reaches the caller as an ExecutionException whose cause is the
        // original IOException.
        assertTrue(assertThrows(ExecutionException::class.java) { failed.get() }.cause is IOException)

        // request callbacks, in order, before the batch callbacks
        val calls = ArrayList<String>()
        val batch = RequestBatch().apply { getCallbacks().add(RequestBatch.Callback { calls += "batch" }) }
        val result = RequestResult(null, null)
        val callbacks = arrayListOf(
            Pair(GraphRequest.b_2 { calls += "first" }, result),
            Pair(GraphRequest.b_2 { calls += "second" }, result),
        )
        // Opcode 16 takes the list of request and result pairs plus the batch. Each lambda given
        // to b_2 records its label when called.
        ArgDispatchRunnable(16, callbacks, batch).run()
        assertEquals(listOf("first", "second", "batch"), calls)

        // the kits found on the class path (the core kit alone here) make the bitmask; a change is
        // stored and logged once
        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
        // Seeds a value that differs from what the class path yields, so the first run sees a
        // change.
        prefs.edit().putInt("kitsBitmask", 6).commit()
        val logged = ArrayList<Pair<String, Bundle>>()
        val logger = object : l_2() {
            override fun j(eventName: String, parameters: Bundle) {
                logged += Pair(eventName, parameters)
            }
        }
        // The first run rewrites 6 to 1 and logs. The second finds 1 already stored, so logged
        // keeps a single entry.
        repeat(2) { ArgDispatchRunnable(17, context, logger).run() }
        assertEquals(1, prefs.getInt("kitsBitmask", -1))
        assertEquals(listOf("fb_sdk_initialize"), logged.map { it.first })
        // The event's bundle holds only the core flag, matching the single kit present.
        assertEquals(setOf("core_lib_included"), logged[0].second.keySet())
    }
}
