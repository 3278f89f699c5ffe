/*
 * Checks that a stack trace over 1024 frames is cut to its first and last 512 frames, that
 * trimming strategies are tried before that cut, and that ThrowableInfo trims both the top
 * throwable and its cause.
 */
package stacktrace

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class StackTrimmingTest {
    /**
     * Each frame carries its index as the method suffix and as the line number, so an equality
     * check pins a frame's position.
     */
    private fun frames(n: Int) = Array(n) { StackTraceElement("C", "m$it", "F.java", it) }

    @Test
    fun longTracesKeepHeadAndTail() {
        val trace = frames(2000)
        val short = frames(1024)
        assertSame(short, CompositeStackTraceTrimmer().trim(short))

        val truncated = CompositeStackTraceTrimmer().trim(trace)
        assertEquals(1024, truncated.size)
        assertEquals(trace[511], truncated[511])
        // Of 2000 frames, indices 0-511 and 1488-1999 are kept (2000 - 512 = 1488), so slot 512
        // holds frame 1488.
        assertEquals(trace[1488], truncated[512])
        assertEquals(trace[1999], truncated[1023])

        // a strategy that brings the trace under the limit wins; one that does not falls back to truncation
        val tooLong = StackTraceTrimmer { it.copyOf(1500) }
        val fits = StackTraceTrimmer { it.copyOf(1000) }
        assertEquals(1000, CompositeStackTraceTrimmer(tooLong, fits).trim(trace).size)
        val cut = CompositeStackTraceTrimmer(tooLong).trim(trace)
        assertEquals(1024, cut.size)
        // The 1500-frame result is still over 1024, so it is truncated as well, and its last
        // frame, index 1499, ends the trace.
        assertEquals(trace[1499], cut[1023])
    }

    @Test
    fun throwableInfoTrimsEachCause() {
        val root = RuntimeException("root").apply { stackTrace = frames(1100) }
        val top = IllegalStateException("top", root).apply { stackTrace = frames(3) }
        val info = ThrowableInfo.fromThrowable(top, TruncatingStackTraceTrimmer())
        assertEquals("top", info.message)
        assertEquals("java.lang.IllegalStateException", info.className)
        assertEquals(3, info.stackTrace.size)
        assertEquals("java.lang.RuntimeException", info.cause!!.className)
        assertEquals(1024, info.cause!!.stackTrace.size)
        assertNull(info.cause!!.cause)
        assertNull(ThrowableInfo.fromThrowable(null, TruncatingStackTraceTrimmer()))
    }
}
