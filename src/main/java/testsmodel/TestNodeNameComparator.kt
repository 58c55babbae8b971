/*
 * Chains comparators: course names decide first, and only a pair whose names compare as 0 falls
 * through to next, so comparators can be stacked into a multi-key order.
 */
package testsmodel

import app.calendar.getLocalizedText
import pl.edu.velvaro.mobilny.entities.crstests.TestNode

/** Tests by their course's name (in the app's language); ties go to [next]. */
class TestNodeNameComparator(private val next: Comparator<TestNode>) : Comparator<TestNode> {
    override fun compare(left: TestNode, right: TestNode): Int =
        compareValues(getLocalizedText(left.courseEdition?.courseName), getLocalizedText(right.courseEdition?.courseName))
            .takeIf { it != 0 } ?: next.compare(left, right)
}
