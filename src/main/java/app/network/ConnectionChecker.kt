/*
 * Declares one suspending check whose Boolean result reports connectivity.
 */
package app.network

interface ConnectionChecker {
  suspend fun checkConnected(): Boolean
}
