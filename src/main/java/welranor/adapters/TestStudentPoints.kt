/*
 * Pairs a test node with a student's points record. The mutable expanded flag starts false, and
 * newComment and newPoints start null, separate from the fixed points.
 */
package welranor.adapters

import pl.edu.velvaro.mobilny.entities.crstests.StudentTestPoint
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2

data class TestStudentPoints(
    val nodeId: String,
    val node: TestNode2,
    val points: StudentTestPoint,
    var expanded: Boolean = false,
    var newComment: String? = null,
    var newPoints: String? = null,
    override val header: Any? = null
) : TestNodeListItem
