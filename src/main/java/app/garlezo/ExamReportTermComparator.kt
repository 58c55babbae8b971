/*
 * Head of the ExamReport comparator chain, which the course-name comparator wraps.
 */
package app.garlezo

import java.util.Comparator
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

// Descending by term order key
class ExamReportTermComparator<T> : Comparator<Any?> {
    /**
     * The swapped arguments also make a null order key sort after non-null ones.
     */
    override fun compare(o: Any?, o1: Any?): Int = compareValues((o1 as ExamReport).courseEdition?.term?.orderKey, (o as ExamReport).courseEdition?.term?.orderKey)
}
