/*
 * Contract for a source exposing a text label and an untyped payload.
 */
package app.api

interface Provider {
    fun label(): String

    fun payload(): Any
}
