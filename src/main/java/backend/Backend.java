/*
 * Backend contract: decorate an event, and send a request for a response.
 */
package backend;

import telemetry.EventInternal;

public interface Backend {
  EventInternal decorate(EventInternal eventInternal);

  BackendResponse send(BackendRequest backendRequest);
}
