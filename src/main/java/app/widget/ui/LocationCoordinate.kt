/*
 * Holds one latitude and longitude pair, compared by value.
 */
package app.widget.ui

data class LocationCoordinate(
    val latitude: Double,
    val longitude: Double
)
