/*
 * Bundles the three parts of a room screen as one list model; any part may be null, and the update
 * timestamp starts at zero and only changes when set from outside.
 */
package roomdata

import buildings.BuildingInfo
import models.ListModel
import pl.edu.velvaro.mobilny.entities.geo.Room
import timetablemodel.TimetableModel

/** A room's screen: its classes ([timetable]), its building (names, codes, address, unit links) and the room itself. */
class RoomTimetableData(
    val timetable: TimetableModel?,
    val building: BuildingInfo?,
    val room: Room?,
) : ListModel {
    override var lastUpdateTimestampMs: Long = 0
}
