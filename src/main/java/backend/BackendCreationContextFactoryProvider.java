/*
 * Dagger factory that builds a new BackendCreationContextFactory on each get from a context
 * provider and two clock providers.
 */
package backend;

import android.content.Context;

public final class BackendCreationContextFactoryProvider
    implements dagger.internal.Factory {
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<time.Clock> wallClock;
  private final javax.inject.Provider<time.Clock> monotonicClock;

  public BackendCreationContextFactoryProvider(
      factories.ContextFactory contextProvider,
      time.WallClockFactory wallClock,
      time.MonotonicClockFactory monotonicClockProvider) {
    this.contextProvider = contextProvider;
    this.wallClock = wallClock;
    this.monotonicClock = monotonicClockProvider;
  }

  @Override
  public final Object get() {
    Context context = contextProvider.get();
    time.Clock wall = wallClock.get();
    time.Clock monotonic = monotonicClock.get();
    // Clocks are passed wall then monotonic, matching the factory constructor's order; the
    // separate fields keep the two same-typed clocks apart.
    return new BackendCreationContextFactory(context, wall, monotonic);
  }
}
