package pl.edu.velvaro.mobilny.entities.groups

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A class group named by its course unit and number, as listed by course tests.
 */
data class ClassGroup(
    @JsonProperty("number")
    var groupNumber: String? = null,

    @JsonProperty("course_unit_id")
    var courseUnitId: String? = null,
) : Serializable
