/*
 * AutoValue request carrying the events to send and optional extra bytes; builder returns the
 * EventsBackendRequest builder, whose build rejects unset events.
 */
package backend;

import telemetry.EventInternal;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.ArrayList;

@AutoValue
public abstract class BackendRequest {

  @AutoValue.Builder
  public abstract static class BackendRequestBuilder {
    public abstract BackendRequest build();

    public abstract BackendRequestBuilder setEvents(ArrayList events);

    public abstract BackendRequestBuilder setExtras(@Nullable byte[] data);
  }

  /**
   * Null when no extra payload was set.
   */
  @Nullable
  public abstract byte[] extras();

  public abstract Iterable<EventInternal> events();

  public static BackendRequestBuilder builder() {
    return new EventsBackendRequest.EventsBackendRequestBuilder();
  }
}
