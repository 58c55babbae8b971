/*
 * Swapped arguments put the newest first; since compareValues ranks null lowest, undated orders
 * come last.
 */
package mcard

import pl.edu.velvaro.mobilny.entities.cards.MCardOrder

/** Newest order first (order dates compare as text: "yyyy-MM-dd HH:mm:ss"). */
class MCardOrderComparator : Comparator<MCardOrder> {
    override fun compare(a: MCardOrder, b: MCardOrder): Int = compareValues(b.orderDate, a.orderDate)
}
