/*
 * Turns the grades model into a flat list: a header for each term, then one item for each course.
 * Each item carries its course, reports, ECTS points and a new flag. The statistics adapter asks
 * the view model for grade distributions, and after the items are submitted the list scrolls to
 * the first flagged course.
 */
package pl.edu.velvaro.mobilny.GradesModule

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.calendar.getLocalizedText
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import app.weldatro.ExamStatisticsAdapter
import grades.GradesModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

/**
 * The user's grades by term, newest term first: a card per course with its exam reports. The
 * course holding the report EXAM_ID (from the attendance screen or a grade notification) is marked
 * new and scrolled to; a NEW_GRADE notification loads the grades afresh.
 */
class GradesFragment : UsosListFragment<GradesViewModel, GradesModel>(GradesViewModel::class) {
    override val titleResId = R.string.menu_grades
    override val checkedItemId = R.id.nav_grades
    override val emptyMessageRes = R.string.no_grades

    /**
     * Only the NEW_GRADE action forces a reload.
     */
    override fun isForcedReload() = arguments?.getString("ACTION") == "NEW_GRADE"

    override fun buildElements(model: GradesModel): List<ListItem> {
        val examId = arguments?.getString("EXAM_ID")
        // Sorting by orderKey in descending order puts the newest term first; an empty term name
        // falls back to the term id.
        return model.terms.sortedByDescending { it.orderKey }.flatMap { term ->
            val section = GenericListItemSection(getLocalizedText(term.name).ifEmpty { term.id.orEmpty() })
            val reportsByCourse = model.examReportsByCourse[term.id].orEmpty()
            // Courses are ordered alphabetically by their localized name.
            val courses = model.coursesByTerm[term.id].orEmpty().sortedBy { getLocalizedText(it.courseName) }
            listOf(section) + courses.map { course ->
                val reports = reportsByCourse[course.courseId].orEmpty()
                // IS_NEW needs EXAM_ID to be set and to match one of this course's reports;
                // ECTS_POINTS is null when the term or the course has no entry.
                GenericListItemContent(
                    title = getLocalizedText(course.courseName),
                    description = course.courseId.orEmpty(),
                    keywords = listOfNotNull(term.id),
                    arguments = bundleOf(
                        "COURSE" to course,
                        "REPORTS" to ArrayList(reports),
                        "ECTS_POINTS" to model.ectsPoints[term.id]?.get(course.courseId),
                        "IS_NEW" to (examId != null && reports.any { it.id == examId })
                    ),
                    header = section
                )
            }
        }
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> =
        ExamStatisticsAdapter(elements, viewModel::loadStatistics)

    override fun submitElements(elements: List<ListItem>) {
        // The base class takes the items first, so the index found below matches what is shown.
        super.submitElements(elements)
        val newItem = elements.indexOfFirst { (it as? GenericListItemContent)?.arguments?.getBoolean("IS_NEW") == true }
        // indexOfFirst gives -1 when no course is flagged, so there is no scroll.
        if (newItem >= 0) recyclerView.scrollToPosition(newItem)
    }
}
