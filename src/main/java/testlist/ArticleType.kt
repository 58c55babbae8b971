/*
 * A plain holder for the lecturer's loaded tests; fetchedAt and lastUpdateTimestampMs are separate
 * fields, both zero until set.
 */
package testlist

import app.ui.ListModel
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest

/** The tests a lecturer manages, as the lecturer's test list loaded them at [fetchedAt]. */
class ArticleType : ListModel {
    var tests: List<CourseTest> = emptyList()
    var fetchedAt: Long = 0
    override var lastUpdateTimestampMs: Long = 0
}
