/*
 * An immutable latitude and longitude pair, used for map marker positions.
 */
package app.map

data class LatLng2(
    val latitude: Double,
    val longitude: Double,
) {
    override fun toString(): String = "LatLng(latitude=$latitude, longitude=$longitude)"
}
