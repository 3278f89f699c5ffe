package factories;

import android.content.Context;

/** Gives the application context it was built with. */
public final class ContextFactory implements dagger.internal.Factory<Context> {
  private final Context context;

  public ContextFactory(Context context) {
    this.context = context;
  }

  @Override
  public Context get() {
    return context;
  }
}
