package stacktrace;

/**
 * A strategy that shortens a stack trace; it may return the same array when nothing is cut.
 */
public interface StackTraceTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
