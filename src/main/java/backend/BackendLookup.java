/*
 * Looks up a backend by name; the result may be null.
 */
package backend;

import androidx.annotation.Nullable;

public interface BackendLookup {
  @Nullable
  Backend getBackend(String name);
}
