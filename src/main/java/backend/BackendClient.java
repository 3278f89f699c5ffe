package backend;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Finds the backend for a name: the app's manifest meta-data maps "backend:<factory class>" to the
 * backend name, and the factory builds the backend from a creation context for that name.
 */
final class BackendClient implements BackendLookup {
  private final Context context;
  private final BackendCreationContextFactory creationContextFactory;

  BackendClient(Context context, BackendCreationContextFactory creationContextFactory) {
    this.context = context;
    this.creationContextFactory = creationContextFactory;
  }

  @Nullable
  @Override
  public Backend getBackend(String name) {
    Bundle metaData;
    try {
      metaData = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
    if (metaData == null) {
      return null;
    }
    for (String key : metaData.keySet()) {
      if (key.startsWith("backend:") && name.equals(metaData.get(key))) {
        try {
          BackendFactory factory = (BackendFactory) Class.forName(key.substring(8))
              .getDeclaredConstructor().newInstance();
          return factory.create(creationContextFactory.create(name));
        } catch (ReflectiveOperationException e) {
          return null;
        }
      }
    }
    return null;
  }
}
