package pl.edu.velvaro.mobilny.entities.tt

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Kind of a timetable activity: classes of a group, a meeting or an exam.
 */
enum class ActivityType {
    @JsonProperty("classgroup")
    CLASSGROUP,

    @JsonProperty("classgroup2")
    CLASSGROUP2,

    @JsonProperty("meeting")
    MEETING,

    @JsonProperty("exam")
    EXAM,
}
