package pl.edu.velvaro.mobilny.entities.geo

import java.io.Serializable

data class Room(
    var id: String? = null,
    var number: String? = null,
    var building: Building? = null,
) : Serializable, Comparable<Room> {
    /** Rooms order by number. */
    override fun compareTo(other: Room): Int = compareValuesBy(this, other) { it.number }
}
