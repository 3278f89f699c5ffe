package scheduling;

import android.util.Pair;

/** Pairs a priority with the backend value it was built with. */
public final class PriorityMapper {
  private final int value;

  public PriorityMapper(int value) {
    this.value = value;
  }

  public Pair<Priority, Integer> apply(Priority priority) {
    return new Pair<>(priority, value);
  }
}
