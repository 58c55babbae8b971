/*
 * Holds a room with its building and counted equipment. It is serializable and sorts by its number
 * text, with null numbers placed before any number.
 */
package pl.edu.velvaro.mobilny.entities.geo

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Numbers compare as strings, not as values, so "101" sorts before "12".
 */
data class Room(
    var id: String? = null,
    var number: String? = null,
    var building: Building? = null,
    /** The room's equipment, with how many of each there are. */
    var attributes: List<Attribute>? = null,
) : Serializable, Comparable<Room> {
    /** Rooms order by number. */
    override fun compareTo(other: Room): Int = compareValuesBy(this, other) { it.number }

    data class Attribute(
        var description: LangDict? = null,
        var count: Int? = null,
    ) : Serializable
}
