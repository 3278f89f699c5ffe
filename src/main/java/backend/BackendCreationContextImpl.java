/*
 * Holds an application context, two clocks and a backend name, all fixed at construction. Each
 * accessor returns its value unchanged.
 */
package backend;

import android.content.Context;

final class BackendCreationContextImpl extends BackendCreationContext {
  private final Context applicationContext;
  private final time.Clock wallClock;
  private final time.Clock monotonicClock;
  private final String backendName;

  /**
   * The wall clock comes before the monotonic one. Both have the type time.Clock, so swapped
   * arguments would still compile.
   */
  BackendCreationContextImpl(
      Context applicationContext, time.Clock wallClock, time.Clock monotonicClock, String backendName) {
    this.applicationContext = applicationContext;
    this.wallClock = wallClock;
    this.monotonicClock = monotonicClock;
    this.backendName = backendName;
  }

  @Override
  public Context applicationContext() {
    return applicationContext;
  }

  @Override
  public String backendName() {
    return backendName;
  }

  @Override
  public time.Clock monotonicClock() {
    return monotonicClock;
  }

  @Override
  public time.Clock wallClock() {
    return wallClock;
  }
}
