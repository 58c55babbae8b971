/*
 * Holds one points row: a nullable score, result visibility, min and max points, text details, and
 * a statistics list that can be replaced.
 */
package tests.adapters

import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

data class TestPoints(
    override val nodeId: String?,
    val title: String,
    val points: BigDecimal?,
    val isResultVisible: Boolean,
    val grader: String,
    val graderName: String,
    val date: String,
    val comment: String,
    val maxPoints: BigDecimal,
    val minPoints: BigDecimal,
    var stats: List<TestNodeStats>?
) : TestNode
