/*
 * Returns recorded process exit reasons for the calling package, any process, unlimited count.
 */
package accessibility;

import android.app.ActivityManager;

import java.util.List;

public final class ProcessExitReasons {
  public static List getHistoricalExitReasons(ActivityManager activityManager) {
    return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
  }
}
