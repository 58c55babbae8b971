/*
 * Orders course tests by course id through the delegate, and only when the ids tie falls back to
 * the Polish course name, where a null name sorts first.
 */
package soldenia

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import java.util.Comparator

class CourseNameComparator(private val delegate: CourseTestIdComparator) : Comparator<CourseTest> {
    override fun compare(left: CourseTest, right: CourseTest): Int {
        return delegate.compare(left, right).takeIf { it != 0 } ?: compareValues(
            left.courseEdition?.course?.name?.pl,
            right.courseEdition?.course?.name?.pl
        )
    }
}
