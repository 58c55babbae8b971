/*
 * Holds three optional lists (terms, cart courses, the user's programmes) plus an update
 * timestamp, and can be serialized as a ListModel.
 */
package courses.registration

import java.io.Serializable
import app.ui.ListModel
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import time.AttendanceClock

data class CartModel(
    val courseTerms: List<Term>? = null,
    val cartCourses: List<CourseRegistrationDetails>? = null,
    val userProgrammes: List<StudentProgramme>? = null,
    override var lastUpdateTimestampMs: Long = AttendanceClock.now()
) : Serializable, ListModel
