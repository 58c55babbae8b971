/*
 * Head of the CourseTest comparator chain, which the course-id comparator wraps.
 */
package app.garlezo

import java.util.Comparator
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

// Descending by term order key
class CourseTestTermComparator<T> : Comparator<Any?> {
    /**
     * The swapped arguments also make a null order key sort after non-null ones.
     */
    override fun compare(o: Any?, o1: Any?): Int = compareValues((o1 as CourseTest).courseEdition?.term?.orderKey, (o as CourseTest).courseEdition?.term?.orderKey)
}
