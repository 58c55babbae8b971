/*
 * Holds one registration round's state for a list screen: programmes, terms, the selected
 * programme and term, per-course details, and a timestamp the ListModel contract may update.
 * registeredCount is derived once from courseDetails at construction.
 */
package courses.registration

import model.ListModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus

data class CoursesModel(
    val registrationRoundId: String,
    val registrationRoundLimit: Int?,
    val userProgrammes: List<StudentProgramme>,
    val selectedProgrammeId: String?,
    val terms: List<Term>,
    val selectedTermIndex: Int,
    val courseDetails: List<CourseRegistrationDetails>,
    override var lastUpdateTimestampMs: Long,
) : Serializable, ListModel {
    /**
     * Counts courses whose user status is ACCEPTED, NOT_CONCERNING or ASK; for example, the
     * statuses ACCEPTED, ASK, REFUSED_PERMANENTLY and null give 2. Because it is declared in the
     * body, it is left out of equals and copy arguments, but each copy recomputes it.
     */
    val registeredCount: Int = courseDetails.count {
        it.userRegistrationStatus in countedStatuses
    }

    companion object {
        private val countedStatuses = listOf(
            UserRegistrationStatus.ACCEPTED,
            UserRegistrationStatus.NOT_CONCERNING,
            UserRegistrationStatus.ASK
        )
    }
}
