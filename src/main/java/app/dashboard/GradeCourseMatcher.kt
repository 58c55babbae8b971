/*
 * A predicate for filtering or removing entries: true when the course names are equal, ignoring
 * gradeId; two entries without a course name also match.
 */
package app.dashboard

/** Matches the latest grades of the same course as [entry]. */
class GradeCourseMatcher(private val entry: CachedCourseEntry) : (CachedCourseEntry) -> Boolean {
    override fun invoke(other: CachedCourseEntry): Boolean = other.courseName == entry.courseName
}
