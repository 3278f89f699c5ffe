/*
 * Checks that ICY stream metadata bytes yield an IcyInfo with title, url and the raw bytes kept.
 * UTF-8 text is read as given, bytes that are not valid UTF-8 fall back to ISO-8859-1, and the key
 * names are matched whatever their case, so STREAMURL still fills url.
 */
package metadata

import com.google.android.exoplayer2.metadata.icy.IcyInfo
import g3.c_2
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class IcyDecoderTest {
    /**
     * Takes the first entry of the returned metadata, cast to IcyInfo.
     */
    private fun decode(bytes: ByteArray) =
        IcyMetadataDecoder().b(c_2(), ByteBuffer.wrap(bytes)).get(0) as IcyInfo

    @Test
    fun decodesTitleAndUrlInUtf8AndLatin1() {
        val utf8 = decode("StreamTitle='a';StreamUrl='b';".toByteArray(Charsets.UTF_8))
        assertEquals("a", utf8.title)
        assertEquals("b", utf8.url)

        // 0xE9 alone is not UTF-8, so the ISO-8859-1 fallback decodes it
        val latin1 = "StreamTitle='café';STREAMURL='b';".toByteArray(Charsets.ISO_8859_1)
        val info = decode(latin1)
        assertEquals("café", info.title)
        assertEquals("b", info.url)
        // The raw metadata keeps the input bytes as they were, not the decoded text.
        assertArrayEquals(latin1, info.rawMetadata)

        // A key other than the title and url leaves both null.
        val unknown = decode("Other='x';".toByteArray())
        assertNull(unknown.title)
        assertNull(unknown.url)
    }
}
