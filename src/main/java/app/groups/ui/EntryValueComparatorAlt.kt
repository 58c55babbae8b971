/*
 * Orders TermModel values ascending by orderKey, using compareValues, like EntryValueComparator.
 */
package app.groups.ui

import model.TermModel

internal class EntryValueComparatorAlt<T> : Comparator<TermModel> {
    override fun compare(a: TermModel, b: TermModel) = compareValues(a.orderKey, b.orderKey)

}
