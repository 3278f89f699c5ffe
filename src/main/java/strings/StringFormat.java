/*
 * Joins two strings by plain concatenation, with no separator between them.
 */
package strings;

public final class StringFormat {
  public static String format(String first, String second) {
    return first + second;
  }
}
