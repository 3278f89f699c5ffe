/*
 * Turns a raw ICY metadata block into an IcyInfo holding the original bytes plus the StreamTitle
 * and StreamUrl values. The bytes are decoded as UTF-8, or as ISO-8859-1 if that fails. If both
 * fail, only the bytes are kept. The decoded text is then scanned as key='value'; pairs.
 */
package metadata;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.common.base.Ascii;
import com.google.common.base.Charsets;

import g3.c_2;
import g3.e_2;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IcyMetadataDecoder extends e_2 {
    /**
     * With Pattern.DOTALL values may span lines; lazy groups make each match stop at the
     * first quote followed by a semicolon.
     */
    private static final Pattern icyPattern = Pattern.compile("(.+?)='(.*?)';", Pattern.DOTALL);
    /**
     * Both decoders are reused across calls, which is why every path resets them before the next
     * decode.
     */
    private final CharsetDecoder fallbackDecoder = Charsets.ISO_8859_1.newDecoder();
    private final CharsetDecoder primaryDecoder = Charsets.UTF_8.newDecoder();

    @Override
    protected final Metadata b(c_2 inputBuffer, ByteBuffer byteBuffer) {
        String text;
        try {
            // Decoding moves the buffer's position to its end. Each path rewinds it so that the
            // fallback decode and the raw copy below start at byte 0.
            text = this.primaryDecoder.decode(byteBuffer).toString();
            this.primaryDecoder.reset();
            byteBuffer.rewind();
        } catch (CharacterCodingException unused) {
            this.primaryDecoder.reset();
            byteBuffer.rewind();
            try {
                text = this.fallbackDecoder.decode(byteBuffer).toString();
                this.fallbackDecoder.reset();
                byteBuffer.rewind();
            } catch (CharacterCodingException fallbackUnused) {
                this.fallbackDecoder.reset();
                byteBuffer.rewind();
                text = null;
            } catch (Throwable th) {
                this.fallbackDecoder.reset();
                byteBuffer.rewind();
                throw th;
            }
        } catch (Throwable th) {
            this.primaryDecoder.reset();
            byteBuffer.rewind();
            throw th;
        }
        // The copy runs from position 0 to the limit, so rawData holds the whole block whether or
        // not decoding succeeded.
        byte[] rawData = new byte[byteBuffer.limit()];
        byteBuffer.get(rawData);
        if (text == null) {
            return new Metadata(new IcyInfo(rawData, null, null));
        }
        Matcher matcher = icyPattern.matcher(text);
        int i = 0;
        String url = null;
        String title = null;
        // find(i) restarts the search at the end of the previous match. Example:
        // StreamTitle='A;B';StreamUrl=''; gives title A;B and an empty url, since the lazy value
        // group stops only at a quote followed by a semicolon.
        while (matcher.find(i)) {
            String group = matcher.group(1);
            String value = matcher.group(2);
            if (group != null) {
                // Keys are compared after Ascii.toLowerCase; unknown keys are skipped and a repeated key
                // keeps its last value.
                String key = Ascii.toLowerCase(group);
                if (key.equals("streamurl")) {
                    url = value;
                }
                if (key.equals("streamtitle")) {
                    title = value;
                }
            }
            i = matcher.end();
        }
        return new Metadata(new IcyInfo(rawData, title, url));
    }
}
