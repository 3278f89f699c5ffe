/*
 * Holds the shared app context and two clocks and builds one creation context per backend name.
 */
package backend;

import android.content.Context;

final class BackendCreationContextFactory {

  private final Context applicationContext;
  private final time.Clock monotonicClock;
  private final time.Clock wallClock;

  /**
   * Wall clock comes before monotonic here; both share a type, so swapped arguments still compile.
   */
  BackendCreationContextFactory(Context appContext, time.Clock wall, time.Clock monotonic) {
    applicationContext = appContext;
    wallClock = wall;
    monotonicClock = monotonic;
  }

  final BackendCreationContext create(String backendName) {
    return new BackendCreationContextImpl(
        applicationContext, wallClock, monotonicClock, backendName);
  }
}
