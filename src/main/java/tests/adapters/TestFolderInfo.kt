/*
 * Serializable folder details with label and value pairs whose value may be null. stats is a var,
 * so it can be set later, and it counts in equals and hashCode.
 */
package tests.adapters

import java.io.Serializable
import java.math.BigDecimal
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

data class TestFolderInfo(
        override val nodeId: String?,
        val title: String,
        val additionalInfo: String?,
        val termIdInfo: String?,
        val details: List<Pair<String, String?>>,
        val maxPoints: BigDecimal,
        val minPoints: BigDecimal,
        val isVisibleForStudents: Boolean,
        var stats: List<TestNodeStats>?
) : Serializable, TestNode3
