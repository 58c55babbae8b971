/*
 * Adds the next tie-breaker to the CourseTest chain: the course-id ordering decides first, and the
 * course name's pl text settles ties.
 */
package app.garlezo

import java.util.Comparator
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseTestCourseNameComparator<T>(previous: CourseTestCourseIdComparator<*>) : Comparator<Any?> {
    val previous: Comparator<Any?> = previous

    override fun compare(o: Any?, o1: Any?): Int {
        var previousValue = previous.compare(o, o1)
        if (previousValue == 0) {
            // A missing edition, course or name yields null, which compareValues sorts ahead of
            // any present text.
            previousValue = compareValues((o as CourseTest).courseEdition?.course?.name?.pl, (o1 as CourseTest).courseEdition?.course?.name?.pl)
        }
        return previousValue
    }
}
