/*
 * Asks the user for a date and then loads that course week from the fragment's lifecycle scope,
 * with the refresh indicator set around the launch.
 */
package ui2

import androidx.lifecycle.lifecycleScope
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.course.CourseFragment
import app.calendar.DatePickCancelledException
import app.calendar.pickDate

suspend fun CourseFragment.addCourseToCalendar() {
    try {
        // A cancelled pick lands in the catch below before setRefreshing(true), so the indicator
        // is never switched on.
        val pickedDate = pickDate(parentFragmentManager)
        setRefreshing(true)
        // launchWhenStarted holds the loader until the fragment is at least STARTED.
        lifecycleScope.launchWhenStarted(
            CourseWeekLoader(
                pickedDate,
                this@addCourseToCalendar,
                R.id.timetable_chooser_another_week
            )
        )
        setRefreshing(false)
    } catch (e: DatePickCancelledException) {
        // Picking was cancelled: nothing to add.
    }
}
