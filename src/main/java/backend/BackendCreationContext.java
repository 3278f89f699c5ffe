/*
 * AutoValue value type bundling what a backend gets when created: the app context, a non-null
 * backend name, and monotonic and wall clocks.
 */
package backend;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BackendCreationContext {
  public abstract Context applicationContext();

  @NonNull
  public abstract String backendName();

  public abstract time.Clock monotonicClock();

  public abstract time.Clock wallClock();
}
