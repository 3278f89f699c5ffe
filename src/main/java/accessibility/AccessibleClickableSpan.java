/*
 * A clickable text span that, when tapped, passes its span id in a Bundle to a listener, tagged
 * with the request code it was built with.
 */
package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public final class AccessibleClickableSpan extends ClickableSpan {
  private final int spanId;
  private final SpanListener listener;
  private final int requestCode;

  public AccessibleClickableSpan(int spanId, @NonNull SpanListener listener, int requestCode) {
    this.spanId = spanId;
    this.listener = listener;
    this.requestCode = requestCode;
  }

  @Override
  public final void onClick(@NonNull View widget) {
    Bundle bundle = new Bundle();
    // The tapped widget is ignored; the listener gets only this id and the request code.
    bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
    listener.onSpanClicked(requestCode, bundle);
  }
}
