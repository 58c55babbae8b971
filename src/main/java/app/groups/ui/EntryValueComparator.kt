/*
 * Orders TermModel values ascending by orderKey, using compareValues.
 */
package app.groups.ui

import model.TermModel

internal class EntryValueComparator<T> : Comparator<TermModel> {
    override fun compare(a: TermModel, b: TermModel) = compareValues(a.orderKey, b.orderKey)

}
