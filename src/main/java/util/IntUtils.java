/*
 * Compares ints by value and hashes an int as itself.
 */
package util;

public final class IntUtils {
  public static boolean intEquals(int first, int second) {
    return first == second;
  }

  public static int intHash(int value) {
    return value;
  }
}
