package subtitle

import org.junit.Assert.assertEquals
import org.junit.Test

class DvbDecoderTest {
    private fun segment(type: Int, page: Int, payload: Int) =
        byteArrayOf(0x0f, type.toByte(), 0, page.toByte(), 0, 1, payload.toByte())

    @Test
    fun readsPagesFromInitDataAndDecodesThroughParser() {
        // init data: composition page 1, ancillary page 2
        val decoder = SubtitleTrackDecoder(listOf(byteArrayOf(0, 1, 0, 2)))
        val data = segment(0x10, 1, 7) + segment(0x11, 3, 8) + segment(0x13, 2, 9)

        val first = decoder.i(data, data.size, true) as SubtitleOutput
        assertEquals(listOf(0x10, 0x13), first.segments.map { it.type })
        assertEquals(9, first.segments[1].payload[0].toInt())
        // without reset the parser keeps what it had; with reset it starts over
        assertEquals(4, (decoder.i(data, data.size, false) as SubtitleOutput).segments.size)
        assertEquals(1, (decoder.i(data, 7, true) as SubtitleOutput).segments.size)
    }
}
