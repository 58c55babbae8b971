/*
 * Orders course tests by course id, and a missing edition, course or id sorts before any present
 * id.
 */
package soldenia

import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import java.util.Comparator

class  CourseTestIdComparator : Comparator<CourseTest> {
    override fun compare(left: CourseTest, right: CourseTest):  Int {
    return compareValues(left.courseEdition?.course?.id, right.courseEdition?.course?.id)
}
}
