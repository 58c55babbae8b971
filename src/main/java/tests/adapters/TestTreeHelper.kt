/*
 * Maps each TestNode2 to a TestNode3 row by its type, reading that type's details object, and sums
 * the rows' point bounds for a level's totals. Missing details fall back to zero bounds and a null
 * points or grade value. Grader id, grader name, date and comment fall back to empty strings, so
 * those fields are never null.
 */
package tests.adapters

import app.calendar.getLocalizedText
import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.entities.users.User

/** Turns a student's test tree nodes into the rows of one level. */
object TestTreeHelper {
    /**
     * The row for a folder, task or grade node: the student's own points or grade, who gave them,
     * when, and the comment. A root node (never a subnode) gives no row. A folder row opens the
     * folder within the tree of [rootId].
     */
    fun toTestNode3(node: TestNode2, rootId: String?): TestNode3? {
        val title = getLocalizedText(node.name)
        // Only an explicit true counts; a null flag makes the row hidden from students.
        val visible = node.isVisibleForStudents == true
        return when (node.type) {
            TestNodeType.FOLDER -> node.folderNodeDetails.let {
                // A null rootId is passed on as an empty string.
                TestFolder(node.id, title, it?.pointsMax ?: BigDecimal.ZERO, it?.pointsMin ?: BigDecimal.ZERO,
                    visible, it?.studentsPoints?.points, rootId.orEmpty())
            }
            TestNodeType.TASK -> node.taskNodeDetails.let {
                val own = it?.studentsPoints
                TestPoints(node.id, title, own?.points, visible, own?.grader?.id.orEmpty(), nameOf(own?.grader),
                    own?.lastChanged.orEmpty(), own?.comment.orEmpty(),
                    it?.pointsMax ?: BigDecimal.ZERO, it?.pointsMin ?: BigDecimal.ZERO, node.stats)
            }
            // Grade rows take the symbol of the student's grade; with no grade, every field except
            // the title, visibility and stats is null or empty.
            TestNodeType.GRADE -> node.gradeNodeDetails?.studentsGrade.let {
                TestGrade(node.id, title, it?.gradeValue?.symbol, visible, it?.grader?.id.orEmpty(), nameOf(it?.grader),
                    it?.lastChanged.orEmpty(), it?.comment.orEmpty(), node.stats)
            }
            else -> null
        }
    }

    /** The most points the rows can give together (folders and tasks). */
    fun totalMaxPoints(rows: List<TestNode3>): BigDecimal = rows.sumOf {
        // Only folders and tasks have a range, so grade rows add zero: a folder with max 10, a
        // task with max 5 and a grade give 15.
        when (it) {
            is TestFolder -> it.maxPoints
            is TestPoints -> it.maxPoints
            else -> BigDecimal.ZERO
        }
    }

    /** The least points the rows can give together (folders and tasks). */
    fun totalMinPoints(rows: List<TestNode3>): BigDecimal = rows.sumOf {
        when (it) {
            is TestFolder -> it.minPoints
            is TestPoints -> it.minPoints
            else -> BigDecimal.ZERO
        }
    }

    /**
     * First name first, unlike the grading list's studentName; a null user gives an empty string.
     */
    private fun nameOf(user: User?) = listOfNotNull(user?.firstName, user?.lastName).joinToString(" ")
}
