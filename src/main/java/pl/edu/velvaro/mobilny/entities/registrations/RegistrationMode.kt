package pl.edu.velvaro.mobilny.entities.registrations

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * How a registration round registers students.
 */
enum class RegistrationMode {
    @JsonProperty("courses")
    COURSES,
}
