/*
 * Checks the value behaviour of BackendRequest and BackendResponse: equality, toString and the
 * builder's required field. It also checks the two BackendUtils helpers, one that names a status
 * and one that turns a number into a power-of-two flag.
 */
package backend

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class BackendTest {
    @Test
    fun requestsAndResponsesDeriveTheirValues() {
        val events = arrayListOf<Any>()
        val request = BackendRequest.builder().setEvents(events).setExtras(byteArrayOf(1, 2)).build()
        // extras compare by content
        assertEquals(request, BackendRequest.builder().setEvents(arrayListOf<Any>()).setExtras(byteArrayOf(1, 2)).build())
        assertEquals("BackendRequest{events=[], extras=[1, 2]}", request.toString())
        // build() without events fails with IllegalStateException, and the message names the
        // missing property.
        assertEquals("Missing required properties: events",
            assertThrows(IllegalStateException::class.java) { BackendRequest.builder().build() }.message)

        assertEquals("BackendResponse{status=OK, nextRequestWaitMillis=250}", BackendResponse.ok(250).toString())
        assertEquals(BackendResponse.ok(250), BackendResponse.ok(250))
        // The two error factories give distinct values, and each response names its status through
        // statusName.
        assertNotEquals(BackendResponse.transientError(), BackendResponse.fatalError())
        assertEquals(listOf("TRANSIENT_ERROR", "FATAL_ERROR", "INVALID_PAYLOAD"),
            listOf(BackendResponse.transientError(), BackendResponse.fatalError(), BackendResponse.invalidPayloadResponse())
                .map { BackendUtils.statusName(it.status()) })
        assertEquals(-1L, BackendResponse.invalidPayloadResponse().nextRequestWaitMillis())
        // The unknown status code 0 gives the string null.
        assertEquals("null", BackendUtils.statusName(0))

        // Each n maps to 1 shl (n - 1): 1 gives 1, 3 gives 4, and 28 gives 2^27 = 134217728.
        assertEquals(listOf(1, 4, 134217728), listOf(1, 3, 28).map(BackendUtils::toPowerOfTwoFlag))
        // 29 lies outside what the helper maps, and the call ends in a NullPointerException.
        assertThrows(NullPointerException::class.java) { BackendUtils.toPowerOfTwoFlag(29) }
    }
}
