package time;

import android.os.SystemClock;

/** Gives the monotonic clock: milliseconds since boot, sleep included. */
public final class MonotonicClockFactory implements dagger.internal.Factory<Clock> {
  @Override
  public Clock get() {
    return SystemClock::elapsedRealtime;
  }
}
