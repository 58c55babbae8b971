/*
 * Compares roots by nodeId read as a Long. compareValues ranks null first, so missing and
 * non-numeric ids sort before numbers and tie with each other. Ids compare as numbers, so "9"
 * comes before "10", unlike in string order.
 */
package testsmodel

import pl.edu.velvaro.mobilny.entities.crstests.TestNode

/** Test roots in the order they were made: by numeric node id (ids that aren't numbers first). */
class NodeOrderComparator : Comparator<TestNode> {
    override fun compare(left: TestNode, right: TestNode): Int =
        compareValues(left.nodeId?.toLongOrNull(), right.nodeId?.toLongOrNull())
}
