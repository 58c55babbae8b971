/*
 * Pairs a test node with a student's grade and its grade type. The var fields hold the row's
 * mutable state: expanded starts false, and the new comment, private comment and grade start null.
 */
package welranor.adapters

import pl.edu.velvaro.mobilny.entities.crstests.StudentTestGrade
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.examrep.GradeType

data class TestStudentGrade(
    val nodeId: String,
    val node: TestNode2,
    val grade: StudentTestGrade,
    val gradeType: GradeType,
    var expanded: Boolean = false,
    var newComment: String? = null,
    var newPrivateComment: String? = null,
    var newGrade: String? = null,
    override val header: Any? = null
) : TestNodeListItem
