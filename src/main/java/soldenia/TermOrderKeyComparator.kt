/*
 * Swapping the arguments to compareValues reverses the order key order, which also puts any null
 * key after all others.
 */
package soldenia

import pl.edu.velvaro.mobilny.entities.Term
import java.util.Comparator

class TermOrderKeyComparator : Comparator<Term> {
  override fun compare(left: Term, right: Term): Int {
        // Descending by order key
        return compareValues(
             right.orderKey,
             left.orderKey
        )
    }
}
