/*
 * Swaps the arguments, so if order puts 1 before 2, this puts 2 before 1.
 */
package testsmodel

/** [order] turned round. */
class ReversedComparator<T>(private val order: Comparator<T>) : Comparator<T> {
    override fun compare(left: T, right: T): Int = order.compare(right, left)
}
