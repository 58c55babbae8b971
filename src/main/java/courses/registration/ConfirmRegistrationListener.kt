package courses.registration

import android.app.Dialog
import android.view.View
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.registrations.CoursesFragment

/**
 * Click listener that hands the registration details and programmes to the fragment and closes the dialog.
 */
internal class ConfirmRegistrationListener(
    private val fragment: CoursesFragment,
    private val details: CourseRegistrationDetails,
    private val programmes: List<StudentProgramme>?,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showProgrammeDialog(details, programmes)
        // The dialog is closed only after the fragment receives the details, and it closes whether
        // or not programmes is null.
        dialog.dismiss()
    }
}
