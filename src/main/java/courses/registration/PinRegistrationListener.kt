/*
 * Starts sign-on for a course when clicked, choosing the bundle from isPinRequired and the
 * programme id stored in session state. When isPinRequired is true and no programme is stored, the
 * details and programme list go to the holder's programme-selection handler instead. Otherwise the
 * sign-on handler gets the details, plus the matching programme or null.
 */
package courses.registration

import android.view.View
import app.util.BundleBuilder
import app.ui.AppState
import state.AppState.SessionKey
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

/**
 * Click listener that handles pin registration.
 */
internal class PinRegistrationListener(
    private val programmes: List<StudentProgramme>?,
    private val details: CourseRegistrationDetails,
    private val holder: CourseRegistrationView
) : View.OnClickListener {
    override fun onClick(view: View) {
        val selectedProgrammeId = AppState.get<String>(SessionKey.SELECTED_PROGRAMME_ID)
        // Only an explicit true counts; false and null both take the last branch.
        if (details.isPinRequired == true) {
            // Both null and "0" mean that no programme has been chosen yet.
            if (selectedProgrammeId == null || selectedProgrammeId == "0") {
                holder.selectProgrammeHandler(
                    BundleBuilder.build(
                        "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to details,
                        "COURSES_ITEM_VIEW_USER_PROGRAMMES" to programmes
                    )
                )
            } else {
                // find gives null when programmes is null or holds no entry with the stored id, so
                // the bundle may then carry a null programme.
                holder.onSignOnClickHandler(
                    BundleBuilder.build(
                        "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to details,
                        "COURSES_ITEM_VIEW_SELECTED_PROGRAMME" to programmes?.find { it.id == selectedProgrammeId }
                    )
                )
            }
        } else {
            // With isPinRequired not true, the selected programme is sent as null even when one is
            // stored.
            holder.onSignOnClickHandler(
                BundleBuilder.build(
                    "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to details,
                    "COURSES_ITEM_VIEW_SELECTED_PROGRAMME" to null
                )
            )
        }
    }
}
