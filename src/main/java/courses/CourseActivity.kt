/*
 * Identifies a class by its course unit and group number; both may be null.
 */
package courses

/** A class meeting of a course unit's group: what the group screen is opened with. */
interface CourseActivity {
    val courseUnitId: String?
    val groupNumber: String?
}
