/*
 * Captures a throwable and its whole cause chain as a linked ThrowableInfo list, with each level's
 * message, class name and trimmed stack trace.
 */
package stacktrace;

import androidx.annotation.Nullable;

import java.util.Stack;

public final class ThrowableInfo {
    public final String className;
    @Nullable
    public final ThrowableInfo cause;
    public final String message;
    public final StackTraceElement[] stackTrace;

    private ThrowableInfo(String message, String className, StackTraceElement[] stackTrace, @Nullable ThrowableInfo cause) {
        this.message = message;
        this.className = className;
        this.stackTrace = stackTrace;
        this.cause = cause;
    }

    /**
     * Example: A caused by B caused by C is pushed as A, B, C and popped as C, B, A. The result is
     * A's entry, whose cause is B's entry, whose cause is C's. A null throwable gives null.
     */
    public static ThrowableInfo fromThrowable(Throwable throwable, StackTraceTrimmer stackTraceTrimmer) {
        Stack<Throwable> stack = new Stack<>();
        while (throwable != null) {
            stack.push(throwable);
            throwable = throwable.getCause();
        }
        // built from the root cause outward so each entry links to its cause
        ThrowableInfo throwableInfo = null;
        while (!stack.isEmpty()) {
            Throwable current = stack.pop();
            throwableInfo = new ThrowableInfo(current.getLocalizedMessage(), current.getClass().getName(), stackTraceTrimmer.trim(current.getStackTrace()), throwableInfo);
        }
        return throwableInfo;
    }
}
