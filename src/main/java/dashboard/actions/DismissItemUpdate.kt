package dashboard.actions

import app.dashboard.CachedCourseData
import app.dashboard.CachedCourseEntry
import app.dashboard.GradeCourseMatcher
import state.AppState

/**
 * Dismisses the grade at [position] from the latest grades, marks it and the other grades of the
 * same course as seen, and stores the seen grades.
 * @param position - position of the grade in latestGrades which will be dismissed
 */
class DismissItemUpdate(
    private val position: Int,
) : ((CachedCourseData) -> Unit) {
    override fun invoke(model: CachedCourseData) {
        model.latestGrades?.let { grades ->
            if (position < grades.size) {
                val courseToDismiss = grades.removeAt(position)
                val seenGrades = model.seenGrades
                seenGrades.add(courseToDismiss)
                val toDismiss = mutableListOf<CachedCourseEntry>()
                // Other remaining grades with the same course name are also recorded as seen. They
                // are then removed using GradeCourseMatcher.
                grades.forEach { grade ->
                    if (grade.courseName == courseToDismiss.courseName) {
                        toDismiss.add(grade)
                    }
                }
                seenGrades.addAll(toDismiss)
                grades.removeAll(GradeCourseMatcher(courseToDismiss))
                // The whole seen list is stored after each dismissal, not just the new entries.
                AppState.store(
                    sessionKey = AppState.Key.DASHBOARD_SEEN_GRADES,
                    value = seenGrades,
                )
            }
        }
    }
}
