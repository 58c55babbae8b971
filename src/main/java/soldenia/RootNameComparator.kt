/*
 * Adds a last tie-break on the Polish root name after the delegate's course-id-then-course-name
 * ordering, with a null root or name sorting first.
 */
package soldenia

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import java.util.Comparator

class RootNameComparator(private val delegate: CourseNameComparator) : Comparator<CourseTest> {
    override fun compare(left: CourseTest, right: CourseTest): Int {
        return delegate.compare(left, right).takeIf { it != 0 } ?: compareValues(
            left.root?.name?.pl,
            right.root?.name?.pl
        )
    }
}
