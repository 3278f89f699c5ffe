// Stand-in for ExoPlayer's DVB subtitle parser and its output (DvbParser, DvbSubtitle), which SubtitleTrackDecoder names in its own package.
package subtitle

import t3.g_2

/** One DVB subtitling segment (ETSI EN 300 743): type, page id and payload. */
class Segment(val type: Int, val pageId: Int, val payload: ByteArray)

/**
 * Walks the segments of a buffer (sync byte 0x0F, type, page id, length, payload) and keeps those of the
 * composition and ancillary pages; what it keeps adds up until [reset]. It draws no cues.
 */
class CueParser(private val compositionPage: Int, private val ancillaryPage: Int) {
    private val segments = ArrayList<Segment>()

    fun reset() = segments.clear()

    fun parse(data: ByteArray, size: Int): List<Segment> {
        fun u16(at: Int) = ((data[at].toInt() and 0xff) shl 8) or (data[at + 1].toInt() and 0xff)
        var at = 0
        while (at + 6 <= size && data[at].toInt() == 0x0f) {
            val end = at + 6 + u16(at + 4)
            if (end > size) break
            val pageId = u16(at + 2)
            if (pageId == compositionPage || pageId == ancillaryPage) {
                segments += Segment(data[at + 1].toInt() and 0xff, pageId, data.copyOfRange(at + 6, end))
            }
            at = end
        }
        return segments.toList()
    }
}

class SubtitleOutput(val segments: List<Segment>) : g_2
