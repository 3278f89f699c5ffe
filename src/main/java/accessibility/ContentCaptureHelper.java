/*
 * Static wrapper that applies a content-capture importance mode to a given view.
 */
package accessibility;

import android.view.View;

public final class ContentCaptureHelper {
  public static void setImportantForContentCapture(int mode, View v) {
    v.setImportantForContentCapture(mode);
  }
}
