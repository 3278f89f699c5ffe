/*
 * Cuts a stack trace down to at most 1024 frames by keeping its head and its tail.
 */
package stacktrace;

public final class TruncatingStackTraceTrimmer implements StackTraceTrimmer {
    private final int limit;

    public TruncatingStackTraceTrimmer() {
        this.limit = 1024;
    }

    public final StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        int length = stackTrace.length;
        int limit = this.limit;
        if (length <= limit) {
            return stackTrace;
        }
        // keep the first and the last frames, dropping the middle
        int tailSize = limit / 2;
        int headSize = limit - tailSize;
        StackTraceElement[] trimmed = new StackTraceElement[limit];
        System.arraycopy(stackTrace, 0, trimmed, 0, headSize);
        System.arraycopy(stackTrace, stackTrace.length - tailSize, trimmed, headSize, tailSize);
        return trimmed;
    }
}
