/*
 * Starts sign-on through the holder with the course details and the first programme in the list,
 * or with null when the list is null or empty.
 */
package courses.registration

import android.view.View
import app.util.BundleBuilder
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

/**
 * Click listener that sends the user to the programme selection screen.
 */
internal class ProgrammeSelectListener(
    private val programmes: List<StudentProgramme>?,
    private val details: CourseRegistrationDetails,
    private val holder: CourseRegistrationView
) : View.OnClickListener {
    override fun onClick(view: View) {
        // No choice is offered here; the head of the list is the one that is always sent.
        holder.onSignOnClickHandler(
            BundleBuilder.build(
                "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to details,
                "COURSES_ITEM_VIEW_SELECTED_PROGRAMME" to programmes?.firstOrNull()
            )
        )
    }
}
