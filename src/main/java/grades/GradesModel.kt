/*
 * Holds the user's grade data as one cached list model. Each nested map is keyed by term id first
 * and course id second, and the timestamp is 0 until a load sets it.
 */
package grades

import app.ui.ListModel
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

/**
 * The user's grades: exam reports keyed by term id and then course id, the user's courses by term
 * id, those terms, and the ECTS points by term id and course id. Cached under [KEY].
 */
class GradesModel(
    val examReportsByCourse: Map<String, Map<String, List<ExamReport>>>,
    val coursesByTerm: Map<String, List<Courses>>,
    val terms: List<Term>,
    val ectsPoints: Map<String, Map<String, String>>,
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel {
    companion object {
        const val KEY = "GradesModel"
    }
}
