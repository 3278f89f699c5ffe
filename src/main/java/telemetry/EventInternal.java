package telemetry;

/** One event that a backend decorates and sends. */
public abstract class EventInternal {
}
