/*
 * Sorts ExamReport items by the term ordering first and breaks ties by the localized course name
 * of their course edition.
 */
package app.garlezo

import app.calendar.getLocalizedText
import java.util.Comparator
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

class ExamReportCourseNameComparator<T>(previous: ExamReportTermComparator<*>) : Comparator<Any?> {
    val previous: Comparator<Any?> = previous

    override fun compare(o: Any?, o1: Any?): Int {
        var previousValue = previous.compare(o, o1)
        if (previousValue == 0) {
            // getLocalizedText also receives a null name when courseEdition or courseName is
            // missing, and its results are then ordered by compareValues.
            previousValue = compareValues(((o as ExamReport).courseEdition?.courseName).getLocalizedText(), ((o1 as ExamReport).courseEdition?.courseName).getLocalizedText())
        }
        return previousValue
    }
}
