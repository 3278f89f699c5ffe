/*
 * Static helpers: naming backend statuses, pairing a priority with a mapper through Transforms,
 * mapping 1 to 28 onto single-bit flags, and small string-building and logging shortcuts.
 */
package backend;

import android.util.Pair;

import scheduling.Priority;
import scheduling.PriorityMapper;

import internal.Transforms;

import com.mbridge.msdk.foundation.tools.af;

public final class BackendUtils {
  /**
   * Maps 1 to 4 to OK, TRANSIENT_ERROR, FATAL_ERROR and INVALID_PAYLOAD; any other value, 0
   * included, returns the text null, not a null reference.
   */
  public static String statusName(int status) {
    if (status != 1) {
      if (status != 2) {
        if (status != 3) {
          if (status == 4) {
            return "INVALID_PAYLOAD";
          }
          return "null";
        }
        return "FATAL_ERROR";
      }
      return "TRANSIENT_ERROR";
    }
    return "OK";
  }

  public static Pair<Priority, Integer> applyBackendPriority(int i, Priority priority) {
    return Transforms.apply(priority, new PriorityMapper(i));
  }

  /**
   * Returns 2 to the power i-1 for i from 1 to 28, so 3 gives 4 and 28 gives 134217728; any other
   * value throws NullPointerException via throw null.
   */
  public static int toPowerOfTwoFlag(int i) {
    if (i == 1) {
      return 1;
    }
    if (i == 2) {
      return 2;
    }
    if (i == 3) {
      return 4;
    }
    if (i == 4) {
      return 8;
    }
    if (i == 5) {
      return 16;
    }
    if (i == 6) {
      return 32;
    }
    if (i == 7) {
      return 64;
    }
    if (i == 8) {
      return 128;
    }
    if (i == 9) {
      return 256;
    }
    if (i == 10) {
      return 512;
    }
    if (i == 11) {
      return 1024;
    }
    if (i == 12) {
      return 2048;
    }
    if (i == 13) {
      return 4096;
    }
    if (i == 14) {
      return 8192;
    }
    if (i == 15) {
      return 16384;
    }
    if (i == 16) {
      return 32768;
    }
    if (i == 17) {
      return 65536;
    }
    if (i == 18) {
      return 131072;
    }
    if (i == 19) {
      return 262144;
    }
    if (i == 20) {
      return 524288;
    }
    if (i == 21) {
      return 1048576;
    }
    if (i == 22) {
      return 2097152;
    }
    if (i == 23) {
      return 4194304;
    }
    if (i == 24) {
      return 8388608;
    }
    if (i == 25) {
      return 16777216;
    }
    if (i == 26) {
      return 33554432;
    }
    if (i == 27) {
      return 67108864;
    }
    if (i == 28) {
      return 134217728;
    }
    throw null;
  }

  public static StringBuilder buildStringBuilder(String s, int value, String s2) {
    // Joins text, the int and more text in order, returning the builder so callers can keep
    // appending.
    return new StringBuilder().append(s).append(value).append(s2);
  }

  public static void logMessage(String s1, String s2, String s3) {
    // Argument order shifts here: s3 goes first to af.a, and s1 and s2 are joined as the second
    // argument.
    af.a(s3, s1 + s2);
  }

  public static String joinWithLong(String s, long l, String t) {
    return s + l + t;
  }
}
