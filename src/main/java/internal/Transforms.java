package internal;

import lang.Pair2;

import scheduling.Priority;
import scheduling.PriorityMapper;

public final class Transforms {
  public static Pair2 apply(Priority priority, PriorityMapper mapper) {
    return mapper.apply(priority);
  }
}
