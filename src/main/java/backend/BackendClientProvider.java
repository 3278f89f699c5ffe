package backend;

import android.content.Context;

public final class BackendClientProvider implements factories.Factory {
  private final inject.Provider<Context> contextProvider;
  private final inject.Provider<BackendCreationContextFactory> factoryProvider;

  public BackendClientProvider(
      inject.Provider contextProvider,
      BackendCreationContextFactoryProvider factoryProvider) {
    this.contextProvider = contextProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public final Object get() {
    Context context = contextProvider.get();
    BackendCreationContextFactory factory = factoryProvider.get();
    return new BackendClient(context, factory);
  }
}
