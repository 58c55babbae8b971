/*
 * Holds the buildings module data: rooms and room timetables in string-keyed maps, each defaulting
 * to an empty HashMap, on a ModelCollection of BuildingInfo.
 */
package pl.edu.velvaro.mobilny.buildings.models

import buildings.BuildingInfo
import timetablemodel.TimetableModel
import pl.edu.velvaro.mobilny.base.ModelCollection
import pl.edu.velvaro.mobilny.entities.geo.Room

data class BuildingsModuleModel @JvmOverloads constructor(
        @JvmField val rooms: Map<String, Room> = HashMap(),
        @JvmField val roomTimetables: Map<String, TimetableModel> = HashMap()
) : ModelCollection<BuildingInfo>() {
    companion object {
        /**
         * Exposes the qualified name as a static field for Java callers; the non-null assertion
         * holds because the class is named.
         */
        @JvmField
        val className: String = BuildingsModuleModel::class.qualifiedName!!
    }
}
