/*
 * Orders generic list items by their titles in natural ascending order.
 */
package soldenia

import app.genericlist.GenericListItemContent
import java.util.Comparator

class SortKeyComparator : Comparator<GenericListItemContent> {
    override fun compare(o1: GenericListItemContent, o2: GenericListItemContent): Int {
        return compareValues(o1.title, o2.title)
    }
}
