/*
 * Creates a backend from the context bundle that describes it.
 */
package backend;

public interface BackendFactory {
  Backend create(BackendCreationContext context);
}
