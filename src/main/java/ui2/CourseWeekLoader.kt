/*
 * A suspend function object that loads one week's timetable for a course screen, then either
 * renders it or hands the error to the view model.
 */
package ui2

import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.usosapi.ApiException

/**
 * Loads the course's timetable for the week holding [day] and shows it on [fragment] with the
 * week button [checkedButtonId] marked; a failed request is reported as the screen's error.
 */
class CourseWeekLoader(
    private val day: Calendar,
    private val fragment: CourseFragment,
    private val checkedButtonId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The load suspends first, and rendering runs only after it succeeds, so a failed
            // request never reaches renderTimetable.
            fragment.renderTimetable(fragment.viewModel.loadTimetable(day), checkedButtonId, day)
        } catch (e: ApiException) {
            // Only ApiException is caught, and errorData's observer shows it.
            fragment.viewModel.errorData.value = e
        }
    }
}
