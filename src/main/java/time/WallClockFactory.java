package time;

/** Gives the wall clock: milliseconds since the epoch. */
public final class WallClockFactory implements dagger.internal.Factory<Clock> {
  @Override
  public Clock get() {
    return System::currentTimeMillis;
  }
}
