/*
 * A function object that maps a node to its student points. It reads task details for tasks and
 * folder details for every other type, including a null type.
 */
package testnodes

import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import java.math.BigDecimal

/** The signed-in user's own points on a node (task or folder); zero when there are none. */
object PointsSelector : (TestNode2?) -> BigDecimal {
    override fun invoke(testNode2: TestNode2?): BigDecimal {
        val details = when (testNode2?.type) {
            TestNodeType.TASK -> testNode2.taskNodeDetails
            else -> testNode2?.folderNodeDetails
        }
        // Any missing link (node, details, studentsPoints or points) gives BigDecimal zero.
        return details?.studentsPoints?.points ?: BigDecimal(0)
    }
}
