/*
 * Holds an optional accessibility node provider and hands it back typed as Object; null is kept as
 * is.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeProvider;

import androidx.annotation.Nullable;

public final class NodeProviderHolder {
  @Nullable
  private final Object provider;

  public NodeProviderHolder(@Nullable AccessibilityNodeProvider provider) {
    this.provider = provider;
  }

  @Nullable public final Object getProvider() {
    return provider;
  }
}
