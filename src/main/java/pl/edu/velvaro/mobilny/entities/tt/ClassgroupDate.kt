package pl.edu.velvaro.mobilny.entities.tt

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * One meeting of a class group, with the fields getGroupMeetingDates selects.
 */
data class ClassgroupDate(
    @JsonProperty("start_time")
    var startTime: String? = null,

    @JsonProperty("end_time")
    var endTime: String? = null,

    @JsonProperty("building_name")
    var buildingName: LangDict? = null,

    @JsonProperty("building_id")
    override var buildingId: String? = null,

    @JsonProperty("room_number")
    var roomNumber: String? = null,
) : Serializable, HasBuildingId
