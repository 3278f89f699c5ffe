package subtitle;

import F3.C_2;

import java.util.List;

import t3.f_2;
import t3.g_2;

public final class SubtitleTrackDecoder extends f_2 {
    private final CueParser parser;

    /**
     * The first initialization entry must hold width, then height, read in that order; an empty
     * list throws.
     */
    public SubtitleTrackDecoder(List<byte[]> initializationData) {
        C_2 tgtReader = new C_2(initializationData.get(0));
        int width = tgtReader.I();
        int height = tgtReader.I();
        this.parser = new CueParser(width, height);
    }

    @Override
    protected final g_2 i(byte[] data, int size, boolean reset) {
        // The parser is reset before this buffer is parsed, not after.
        if (reset) {
            this.parser.reset();
        }
        return new SubtitleOutput(this.parser.parse(data, size));
    }
}
