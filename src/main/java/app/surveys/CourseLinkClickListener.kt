/*
 * Opens the course screen for the course unit held by the model when a course link is tapped. It
 * pushes a CourseFragment through the survey fragment's parent fragment manager, but only when
 * both the course id and the term id are non-empty.
 */
package app.surveys

import android.view.View
import androidx.core.os.bundleOf
import app.calendar.addFragmentWithDefaults
import app.calendar.isNotEmpty
import app.model.ModelHolder
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class CourseLinkClickListener(
    private val model: ModelHolder,
    private val surveyFragment: SurveyFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val courseInfo = model.courseUnitInfo
        val courseId = courseInfo.courseId
        if (courseId.isNotEmpty()) {
            val termId = courseInfo.termId
            if (termId.isNotEmpty()) {
                val fragment = CourseFragment()
                // Both ids travel as fragment arguments under these two keys.
                fragment.arguments = bundleOf(
                    "COURSE_ID" to courseId,
                    "TERM_ID" to termId
                )
                fragment.addFragmentWithDefaults(surveyFragment.parentFragmentManager)
            }
        }
    }
}
