/*
 * Event kinds carried by EventBus, sent and matched by constant name.
 */
package app.mellalix

internal enum class EventType {
    RC_UPDATED,
    RC_FETCH,
    PP_UPDATED,
    ;
}
