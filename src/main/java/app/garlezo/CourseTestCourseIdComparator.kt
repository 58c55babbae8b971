/*
 * Sorts CourseTest items by the wrapped term comparator and breaks ties by course id; it is one
 * link in a chain where each comparator first asks the one before it.
 */
package app.garlezo

import java.util.Comparator
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

class CourseTestCourseIdComparator<T>(previous: CourseTestTermComparator<*>) : Comparator<Any?> {
    val previous: Comparator<Any?> = previous

    override fun compare(o: Any?, o1: Any?): Int {
        var previousValue = previous.compare(o, o1)
        if (previousValue == 0) {
            // compareValues places a null id before any non-null id, and both casts throw when an
            // element is not a CourseTest.
            previousValue = compareValues((o as CourseTest).courseEdition?.course?.id, (o1 as CourseTest).courseEdition?.course?.id)
        }
        return previousValue
    }
}
