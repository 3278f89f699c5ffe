package subtitle;

import F3.C_2;

import java.util.List;

import t3.f_2;
import t3.g_2;

public final class SubtitleTrackDecoder extends f_2 {
    private final CueParser parser;

    /**
     * The first initialization entry must hold the composition page, then the ancillary page; an empty
     * list throws.
     */
    public SubtitleTrackDecoder(List<byte[]> initializationData) {
        C_2 reader = new C_2(initializationData.get(0));
        int compositionPage = reader.I();
        int ancillaryPage = reader.I();
        this.parser = new CueParser(compositionPage, ancillaryPage);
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
