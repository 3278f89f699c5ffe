/*
 * Immutable backend result with an int status and a wait in millis; the factories give ok,
 * transient, fatal and invalid payload statuses 1 to 4 in that order.
 */
package backend;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BackendResponse {
  /**
   * Error responses carry -1 as wait, so only ok supplies a real delay.
   */
  public static BackendResponse fatalError() {
    return new BackendResponseImpl(3, -1L);
  }

  public static BackendResponse transientError() {
    return new BackendResponseImpl(2, -1L);
  }

  public static BackendResponse invalidPayloadResponse() {
    return new BackendResponseImpl(4, -1L);
  }

  public static BackendResponse ok(long nextRequestWaitMillis) {
    return new BackendResponseImpl(1, nextRequestWaitMillis);
  }

  public abstract long nextRequestWaitMillis();

  public abstract int status();
}
