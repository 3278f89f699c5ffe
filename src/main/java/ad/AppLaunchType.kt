/*
 * Two app launch kinds: cold and hot.
 */
package ad

enum class AppLaunchType {
    COLD, HOT
}
