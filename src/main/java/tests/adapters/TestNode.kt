package tests.adapters

/**
 * Common type for every row node; nodeId may be null.
 */
interface TestNode {
    val nodeId: String?
}

/** The rows' name for [TestNode]. */
typealias TestNode3 = TestNode
