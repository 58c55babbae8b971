/*
 * Decodes a round's mode, which is only courses so far, and maps it to a string resource for
 * display.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import androidx.annotation.StringRes
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.R

/**
 * How a registration round registers students.
 */
enum class RegistrationMode {
    @JsonProperty("courses")
    COURSES;

    companion object {
        /** The name of the mode as the round list shows it. */
        @StringRes
        fun getCodeName(mode: RegistrationMode): Int = when (mode) {
            // The when is an exhaustive expression, so adding a mode fails to compile until it
            // gets a string here.
            COURSES -> R.string.registration_mode_courses
        }
    }
}
