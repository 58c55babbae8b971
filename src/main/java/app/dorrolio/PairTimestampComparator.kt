package app.dorrolio

import model.TermModel

// Orders pairs by the key of their first element, largest first.
class PairTimestampComparator<T> : java.util.Comparator<Any?> {
    override fun compare(o: Any?, o1: Any?): Int {
        // o1's key is passed first, which reverses the order so larger keys come first; a pair
        // whose key is null sorts after every pair with a key.
        val l = (o1 as Pair<*, *>).first as TermModel?
        return kotlin.comparisons.compareValues(
            l?.orderKey,
            ((o as Pair<*, *>).first as TermModel?)?.orderKey
        )
    }
}
