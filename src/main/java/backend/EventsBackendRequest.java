/*
 * Concrete BackendRequest holding an events iterable and optional extras bytes, with value
 * equality, hashing and toString, plus the builder that BackendRequest.builder returns; build
 * demands events and allows null extras.
 */
package backend;

import strings.LogBuilder;
import strings.StringFormat;

import telemetry.EventInternal;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;

final class EventsBackendRequest extends BackendRequest {
  private final Iterable<EventInternal> events;
  private final byte[] extras;

  /**
   * The iterable and array are stored as given, not copied, so later changes by the caller show
   * through.
   */
  EventsBackendRequest(Iterable events, byte[] extras) {
    this.events = events;
    this.extras = extras;
  }

  @Override
  public final Iterable<EventInternal> events() {
    return this.events;
  }

  @Nullable
  @Override
  public final byte[] extras() {
    return this.extras;
  }

  @Override
  public final boolean equals(Object o) {
    byte[] extras;
    if (o == this) {
      return true;
    }
    if (!(o instanceof BackendRequest)) {
      return false;
    }
    BackendRequest that = (BackendRequest) o;
    if (!this.events.equals(that.events())) {
      return false;
    }
    // Reads the field directly on this class and uses the accessor otherwise; Arrays.equals then
    // compares by content, so two null extras count as equal.
    if (that instanceof EventsBackendRequest) {
      extras = ((EventsBackendRequest) that).extras;
    } else {
      extras = that.extras();
    }
    return Arrays.equals(this.extras, extras);
  }

  @Override
  public final int hashCode() {
    // Arrays.hashCode gives 0 for null extras, so a request with no extras still hashes.
    return (((this.events.hashCode() ^ 1000003) * 1000003) ^ Arrays.hashCode(this.extras));
  }

  @Override
  public final String toString() {
    return LogBuilder.start("BackendRequest{events=")
        .append(this.events)
        .append(", extras=")
        .append(Arrays.toString(this.extras))
        .append("}")
        .toString();
  }

  // Unusable; always throws.
  private EventsBackendRequest() {
    throw null;
  }

  static final class EventsBackendRequestBuilder extends BackendRequest.BackendRequestBuilder {
    private Iterable<EventInternal> events;
    private byte[] extras;

    @Override
    public final BackendRequest build() {
      // Collects names of unset required properties; only events is required, so extras may stay
      // null.
      String missing = "";
      if (this.events == null) {
        missing = " events";
      }
      if (missing.isEmpty()) {
        return new EventsBackendRequest(this.events, this.extras);
      }
      throw new IllegalStateException(StringFormat.format("Missing required properties:", missing));
    }

    @Override
    public final BackendRequest.BackendRequestBuilder setEvents(ArrayList events) {
      this.events = events;
      return this;
    }

    @Override
    public final BackendRequest.BackendRequestBuilder setExtras(@Nullable byte[] extras) {
      this.extras = extras;
      return this;
    }
  }
}
