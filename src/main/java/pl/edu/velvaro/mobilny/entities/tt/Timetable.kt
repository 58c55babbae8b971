/*
 * A timetable entry as Jackson reads it: when it runs, what it is (course, class type, group
 * number), who teaches or takes part, and where it is (building, room, unit). Implementing
 * Comparable lets a list of entries be put in time order with sorted().
 */
package pl.edu.velvaro.mobilny.entities.tt

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * One timetable activity. Activities order by start time, then end time (both "yyyy-MM-dd HH:mm:ss").
 */
data class Timetable(
    // classes ("classgroup", "classgroup2") have no ActivityType and read as null
    @JsonFormat(with = [JsonFormat.Feature.READ_UNKNOWN_ENUM_VALUES_AS_NULL])
    var type: ActivityType? = null,

    @JsonProperty("start_time")
    var startTime: String? = null,

    @JsonProperty("end_time")
    var endTime: String? = null,

    var name: LangDict? = null,

    @JsonProperty("course_id")
    var courseId: String? = null,

    @JsonProperty("course_name")
    var courseName: LangDict? = null,

    @JsonProperty("classtype_name")
    var classtypeName: LangDict? = null,

    @JsonProperty("lecturer_ids")
    var lecturersIds: List<String>? = null,

    @JsonProperty("related_user_ids")
    var relatedUserIds: List<String>? = null,

    @JsonProperty("building_name")
    var buildingName: LangDict? = null,

    @JsonProperty("building_id")
    override var buildingId: String? = null,

    @JsonProperty("room_number")
    var roomNumber: String? = null,

    @JsonProperty("room_id")
    var roomId: String? = null,

    @JsonProperty("unit_id")
    var unitId: String? = null,

    @JsonProperty("classtype_id")
    var classtypeId: String? = null,

    @JsonProperty("group_number")
    var groupNumber: String? = null,
) : Serializable, HasBuildingId, Comparable<Timetable> {

    /**
     * Start times decide, and end times count only when the starts are equal. For example, two
     * entries that start together and end at 09:30:00 and 10:00:00 put the 09:30:00 one first. The
     * strings compare as text, which follows time order for this fixed-width format, and a null
     * time sorts before any set one.
     */
    override fun compareTo(other: Timetable): Int =
        compareValuesBy(this, other, { it.startTime }, { it.endTime })
}
