/*
 * Orders BuildingLink items by localized name through localizeOrDefault, and the cast throws for
 * any other element type.
 */
package app.map2

import app.calendar.localizeOrDefault
import app.mapdata.BuildingLink
import java.util.Comparator

class FacultyNameComparator<T> : Comparator<Any?> {
    override fun compare(o: Any?, o1: Any?): Int =
        compareValues(
            localizeOrDefault("", (o as BuildingLink).name), localizeOrDefault("", (o1 as BuildingLink).name)
        )
}
