/*
 * Holds a point's longitude and latitude as floats, both 0 when not given.
 */
package model

import java.io.Serializable

data class LocationModel(
    /** Долгота. */
    val longitude: Float = 0.0F,
    /** Широта. */
    val latitude: Float = 0.0F,
): Serializable
