/*
 * Holds one test folder's title, point limits and optional earned points, compared by value as a
 * data class.
 */
package tests.adapters

import java.math.BigDecimal

data class TestFolder(
        override val nodeId: String?,
        val title: String,
        val maxPoints: BigDecimal,
        val minPoints: BigDecimal,
        val isResultVisible: Boolean,
        val points: BigDecimal?,
        val rootNode: String
) : TestNode3
