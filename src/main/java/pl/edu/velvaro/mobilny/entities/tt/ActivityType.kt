/*
 * Jackson maps the strings "meeting" and "exam" to these constants through their @JsonProperty
 * names.
 */
package pl.edu.velvaro.mobilny.entities.tt

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Kind of a timetable activity that is not plain classes: a meeting or an exam. Classes of a group
 * have no kind here (null).
 */
enum class ActivityType {
    @JsonProperty("meeting")
    MEETING,

    @JsonProperty("exam")
    EXAM,
}
