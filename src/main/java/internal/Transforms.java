package internal;

import android.util.Pair;

import scheduling.Priority;
import scheduling.PriorityMapper;

public final class Transforms {
  public static Pair<Priority, Integer> apply(Priority priority, PriorityMapper mapper) {
    return mapper.apply(priority);
  }
}
