package welranor.adapters

import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import java.math.BigDecimal

/**
 * The header row of a lecturer's node list or grading list: the node's title, course and term,
 * its info lines (label to value; a null value hides the line), its point range for the chart,
 * whether students see it, and its statistics once loaded.
 */
data class TestNodeHeader(
    val nodeId: String?,
    val title: String,
    val courseId: String?,
    val term: String?,
    val infoLines: List<Pair<String?, String?>>,
    val maxPoints: BigDecimal,
    val minPoints: BigDecimal,
    val visible: Boolean,
    var stats: List<TestNodeStats>?,
    override val header: Any? = null
) : TestNodeListItem
