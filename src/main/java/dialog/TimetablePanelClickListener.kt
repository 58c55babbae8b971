/*
 * A click listener that closes its dialog and opens the course screen, passing the course and term
 * ids under COURSE_ID and TERM_ID.
 */
package dialog

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import pl.edu.velvaro.mobilny.course.CourseFragment

/** Opens the entry's course in its term. */
class TimetablePanelClickListener(
    private val courseId: String,
    private val termId: String,
    private val dialog: DialogFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.openScreen(
        CourseFragment(),
        bundleOf("COURSE_ID" to courseId, "TERM_ID" to termId)
    )
}
