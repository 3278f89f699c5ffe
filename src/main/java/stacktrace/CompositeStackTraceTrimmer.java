/*
 * Shortens stack traces longer than 1024 frames by trying the given strategies in turn. When none
 * brings the trace down to that size, it truncates with a TruncatingStackTraceTrimmer.
 */
package stacktrace;

public final class CompositeStackTraceTrimmer implements StackTraceTrimmer {
    private final StackTraceTrimmer[] trimmers;
    private final TruncatingStackTraceTrimmer fallbackTrimmer;

    public CompositeStackTraceTrimmer(StackTraceTrimmer... trimmers) {
        this.trimmers = trimmers;
        this.fallbackTrimmer = new TruncatingStackTraceTrimmer();
    }

    public final StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        StackTraceElement[] trimmed = stackTrace;
        if (trimmed.length <= 1024) {
            return trimmed;
        }
        StackTraceTrimmer[] strategies = this.trimmers;
        int length = strategies.length;
        int i = 0;
        while (i < length) {
            StackTraceTrimmer strategy = strategies[i];
            if (trimmed.length <= 1024) {
                break;
            }
            // each strategy is tried on the original trace until one result fits
            trimmed = strategy.trim(stackTrace);
            i++;
        }
        // Example: for 3000 frames and strategies returning 2000 and then 1500 frames, the
        // 1500-frame result is truncated to 1024. With no strategies, the original trace is
        // truncated.
        if (trimmed.length > 1024) {
            return this.fallbackTrimmer.trim(trimmed);
        }
        return trimmed;
    }
}
