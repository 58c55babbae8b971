/*
 * Holds one timetable entry for a course edition: start and end time, building, room, class type,
 * group and unit. Times and ids are plain strings, and the building and class type names are
 * LangDict values.
 */
package pl.edu.velvaro.mobilny.entities.tt

import json.ApiName
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Every property defaults to null, so an instance can be built empty and filled field by field.
 * Overriding buildingId satisfies HasBuildingId.
 */
data class TimetableCourseEdition(
    @ApiName("start_time")
    var startTime: String? = null,

    @ApiName("end_time")
    var endTime: String? = null,

    @ApiName("building_id")
    override var buildingId: String? = null,

    @ApiName("building_name")
    var buildingName: LangDict? = null,

    @ApiName("room_number")
    var roomNumber: String? = null,

    @ApiName("classtype_name")
    var classTypeName: LangDict? = null,

    @ApiName("classtype_id")
    var classTypeId: String? = null,

    @ApiName("group_number")
    var groupNumber: String? = null,

    @ApiName("unit_id")
    var courseUnitId: String? = null
) : Serializable, HasBuildingId
