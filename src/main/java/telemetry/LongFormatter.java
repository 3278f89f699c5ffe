package telemetry;

public final class LongFormatter {
  /** Appends the long in decimal and then the tail, and returns the whole text. */
  public static String finishWithLong(StringBuilder builder, long value, String tail) {
    return builder.append(value).append(tail).toString();
  }
}
