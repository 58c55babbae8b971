/*
 * Gives a test node's maximum points, read from task details for TASK nodes and from folder
 * details for every other type.
 */
package soldenia

import pl.edu.velvaro.mobilny.entities.crstests.TestNode2
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import java.math.BigDecimal

object ScoreSelector : (TestNode2?) -> BigDecimal {
    override fun invoke(testNode2: TestNode2?): BigDecimal {
        val details = when (testNode2?.type) {
            TestNodeType.TASK -> testNode2.taskNodeDetails
            else -> testNode2?.folderNodeDetails
        }
        // A null node, missing details or null pointsMax all give BigDecimal(0).
        return details?.pointsMax ?: BigDecimal(0)
    }

}
