package strings;

public final class LogBuilder {
  /** A builder that already holds the head of the text. */
  public static StringBuilder start(String head) {
    return new StringBuilder(head);
  }
}
