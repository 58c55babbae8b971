/*
 * Orders values cast to Term by orderKey; compareValues sorts null keys and null terms first.
 */
package app.grades

import java.util.Comparator
import kotlin.comparisons.compareValues
import pl.edu.velvaro.mobilny.entities.Term

class TermOrderComparator<T>: Comparator<T> {
	override fun compare(a: T, b: T) = compareValues((a as Term?)?.orderKey, (b as Term?)?.orderKey)
}
