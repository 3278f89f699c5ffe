package scheduling;

import lang.Pair2;

/** Pairs a priority with the backend value it was built with. */
public final class PriorityMapper {
  private final int value;

  public PriorityMapper(int value) {
    this.value = value;
  }

  public Pair2 apply(Priority priority) {
    return new Pair2(priority, value);
  }
}
