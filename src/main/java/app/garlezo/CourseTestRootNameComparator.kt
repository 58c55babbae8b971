/*
 * Final link of the CourseTest chain, which compares term, course id, course name and then the
 * root's name pl text, each only when all earlier keys tie.
 */
package app.garlezo

import java.util.Comparator
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseTestRootNameComparator<T>(previous: CourseTestCourseNameComparator<*>) : Comparator<Any?> {
    val previous: Comparator<Any?> = previous

    override fun compare(o: Any?, o1: Any?): Int {
        var previousValue = previous.compare(o, o1)
        if (previousValue == 0) {
            previousValue = compareValues((o as CourseTest).root?.name?.pl, (o1 as CourseTest).root?.name?.pl)
        }
        return previousValue
    }
}
