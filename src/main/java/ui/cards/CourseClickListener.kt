/*
 * Two click listeners that open a course screen by adding a CourseFragment whose arguments hold
 * the course id under "COURSE_ID" and the term id under "TERM_ID". One is built from a search
 * result and a fragment manager passed in; the other takes plain ids and gets the fragment manager
 * from a timetable cell's host activity.
 */
package ui.cards

import app.calendar.FragmentNavigation
import app.search.items.CoursesSearchResult
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import pl.edu.velvaro.mobilny.course.CourseFragment
import timetable.cells.TimetableEventView

sealed class CourseClickListener : View.OnClickListener {
    class SearchViewClickListener(
        private val course: CoursesSearchResult,
        private val termId: String,
        private val fragmentManager: FragmentManager
    ) : CourseClickListener() {

        override fun onClick(v: View) {
            val courseId = course.model.id
            // A missing or blank course id, or a blank term, makes the tap do nothing instead of
            // opening a screen without a usable key.
            if (courseId.isNullOrBlank() || termId.isBlank()) {
                return
            }
            val courseFragment = CourseFragment()
            courseFragment.arguments = bundleOf(
                "COURSE_ID" to courseId,
                "TERM_ID" to termId
            )
            FragmentNavigation.addFragmentWithDefaults(
                courseFragment,
                fragmentManager
            )
        }
    }

    class TimtableClickListener(
        private val courseId: String,
        private val termId: String,
        private val timetableEventView: TimetableEventView
    ) : CourseClickListener() {

        override fun onClick(v: View) {
            val arguments = bundleOf(
                "COURSE_ID" to courseId,
                "TERM_ID" to termId
            )

            // The cell must sit in a FragmentActivity; any other context makes this cast throw.
            val context = timetableEventView.context as FragmentActivity
            val courseFragment = CourseFragment()
            courseFragment.arguments = arguments
            val fragmentManager = context.supportFragmentManager
            FragmentNavigation.addFragmentWithDefaults(courseFragment, fragmentManager)
        }
    }
}
