/*
 * Serializable registrations screen state: closed-round filter, selected faculty, registrations
 * per faculty and round lists by string key.
 */
package courses.registration

import app.time.AttendanceClock
import app.ui.ListModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses

/**
 * Defaults hide closed rounds, select faculty 0 and stamp the construction time.
 */
data class RegistrationsModel(
    val hideClosedRounds: Boolean = true,
    val currentFacultyId: Int = 0,
    val faculties: List<Unit> = emptyList(),
    val registrations: Map<Unit, List<RegistrationForCourses>> = emptyMap(),
    val rounds: Map<String, RoundsModel> = emptyMap(),
    override var lastUpdateTimestampMs: Long = AttendanceClock.now()
) : Serializable, ListModel
