/*
 * Dagger factory for BackendClient: each get call fetches the current context and creation-context
 * factory from their providers and builds a new client from them, caching nothing between calls.
 */
package backend;

import android.content.Context;

public final class BackendClientProvider implements dagger.internal.Factory {
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<BackendCreationContextFactory> factoryProvider;

  public BackendClientProvider(
      javax.inject.Provider contextProvider,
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
