/*
 * Shows one exam report as a card: the current grade with its dates, author, comment and whether
 * it counts into the average, earlier grades as colored circles, and a collapsible
 * grade-distribution chart. bind fills the texts and visibilities from an ExamReport and a list of
 * groups, then wires the header and statistics panel to toggleStatistics. Expanding the panel
 * calls setStatistics, which shows a loading state when the report has no distribution yet and
 * asks the owner for it through onStatisticsLoadRequested. The loaded list is stored on the
 * ExamReport itself, so later expansions of the same report draw the chart at once without asking
 * again.
 */
package app.examreport

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.calendar.ViewAnimations
import calendar.dpToPx
import calendar.localizedText
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.Grade
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.entities.examrep.Session
import pl.edu.velvaro.mobilny.tests.views.AsyncGradesChartView
import ui.stats.StatisticsState
import kotlin.comparisons.compareValues

class ExamReportView(context: Context) : LinearLayout(context, null, 0) {
    val expandArrow: ImageView
    val statisticsLayout: LinearLayout
    val previousGradesLayout: LinearLayout
    val toggleHeader: LinearLayout

    val gradeGroup: Group
    val gradeView: TextView
    val countsIntoAverageView: TextView

    val modifiedGroup: Group
    val modifiedDateView: TextView
    val acquisitionGroup: Group
    val acquisitionDateView: TextView
    val classTypeView: TextView
    val authorGroup: Group
    val authorView: TextView
    val commentGroup: Group
    val commentView: TextView
    val typeDescriptionView: TextView
    val gradesChart: AsyncGradesChartView

    /**
     * Receives the report and a callback that must be given the loaded distribution. With the
     * default no-op, a report whose distribution is null stays in the loading state whenever the
     * panel is expanded.
     */
    var onStatisticsLoadRequested: (ExamReport, (List<GradeDistribution>) -> Unit) -> Unit = { _, _ -> }

    init {
        // Passing this as the root attaches the inflated children to this view, so every
        // findViewById call below depends on this line running first.
        LayoutInflater.from(context).inflate(R.layout.exam_report_view, this)
        classTypeView = findViewById(R.id.class_type)
        gradeView = findViewById(R.id.examReportGrade)
        typeDescriptionView = findViewById(R.id.description_view)
        countsIntoAverageView = findViewById(R.id.countsIntoAverage)

        modifiedGroup = findViewById(R.id.modifiedGroup)
        modifiedDateView = findViewById(R.id.modifiedDate)
        acquisitionDateView = findViewById(R.id.acquisitionDate)
        authorGroup = findViewById(R.id.authorGroup)
        authorView = findViewById(R.id.author)
        commentGroup = findViewById(R.id.commentGroup)
        commentView = findViewById(R.id.comment)
        expandArrow = findViewById(R.id.expand_arrow)
        val contentLayout: LinearLayout = findViewById(R.id.exam_report_layout)
        statisticsLayout = findViewById(R.id.statistics_view)
        previousGradesLayout = findViewById(R.id.previous_grades_view)
        toggleHeader = findViewById(R.id.toggle_header)
        gradeGroup = findViewById(R.id.gradeGroup)
        gradesChart = findViewById(R.id.grades_chart_view)
        acquisitionGroup = findViewById(R.id.acquisitionGroup)

        // Sets the text for the collapsed state; toggleStatistics swaps it between the expand and
        // collapse strings.
        expandArrow.contentDescription = context.getString(R.string.content_description_expand_statistics)
    }

    /**
     * Rebuilds the row from scratch on each call. The row is made visible only inside the loop, so
     * an empty list leaves it GONE. Each grade gets a bold white centered symbol with 6dp padding,
     * an 8dp left margin, a 36dp minimum width and a passed or failed circle behind it.
     */
    private fun setPreviousGrades(previousGradesList: List<Grade>) {
        previousGradesLayout.removeAllViews()
        previousGradesLayout.visibility = GONE
        for (grade in previousGradesList) {
            previousGradesLayout.visibility = VISIBLE
            val tv = TextView(context)
            val pad = context.dpToPx(6f)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = context.dpToPx(8f)
            tv.minWidth = context.dpToPx(36f)
            tv.layoutParams = params
            tv.setPadding(pad, pad, pad, pad)
            tv.setTextColor(Color.WHITE)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tv.typeface = Typeface.DEFAULT_BOLD
            tv.gravity = Gravity.CENTER
            tv.text = grade.valueSymbol
            val backgroundDrawable = if (grade.isPassed) R.drawable.circle_grade_passed else R.drawable.circle_grade_failed
            tv.background = ContextCompat.getDrawable(context, backgroundDrawable)
            previousGradesLayout.addView(tv)
        }
    }

    /**
     * After the callback stores a non-null list, the recursive call takes the else branch, so it
     * recurses at most one level. An empty list hides the chart. A null grade symbol is drawn with
     * an empty label.
     */
    private fun setStatistics(examReport: ExamReport) {
        val state: StatisticsState
        if (examReport.gradesDistribution == null) {
            gradesChart.setState(StatisticsState.LOADING)
            onStatisticsLoadRequested(examReport) {
                examReport.gradesDistribution = it
                setStatistics(examReport)
            }
            return
        } else {
            state = if (examReport.gradesDistribution.isNullOrEmpty()) {
                StatisticsState.HIDDEN
            } else {
                gradesChart.gradesChart.showDistribution(
                        examReport.gradesDistribution?.map { Pair(it.gradeSymbol ?: "", it.percentage) }.orEmpty(),
                        showPercentage = true
                )
                StatisticsState.SHOW
            }
        }
        gradesChart.setState(state)
    }

    fun bind(report: ExamReport, groups: List<pl.edu.velvaro.mobilny.entities.groups.Group>) {
        // takeIf skips the search when the report has no course unit id, so such a report never
        // matches a group whose courseUnitId is also null; then the class type text is cleared.
        val groupForReport = groups
                .takeIf { report.courseUnit?.id != null }
                ?.find { it.courseUnitId == report.courseUnit?.id }

        if (groupForReport != null) {
            classTypeView.text = groupForReport.classType.localizedText
        } else {
            classTypeView.text = ""
        }
        typeDescriptionView.text = report.typeDescription.localizedText
        // Default grade symbol
        gradeView.text = "—"
        gradeView.contentDescription = context.getString(R.string.grade_description_none)
        // Sessions are ordered by number, and grades without a symbol are dropped. For sessions
        // numbered 2 (grade "3") and 1 (grade "2"), the order becomes 1, 2, so "3" is the main
        // grade and "2" is shown as a previous circle.
        val grades = report.sessionsList
                ?.sortedWith(SessionNumberComparator())
                ?.mapNotNull { it.grade }
                ?.filter { it.valueSymbol != null }
                .orEmpty()

        // Null when no session has a graded symbol; the dash and none description set above then
        // remain, and the grade-related groups stay hidden.
        val grade = grades.lastOrNull()

        setPreviousGrades(grades.dropLast(1))

        // These groups are hidden first and shown below only when the grade carries the matching
        // data, so values from an earlier bind do not stay visible.
        gradeGroup.visibility = View.GONE
        modifiedGroup.visibility = View.GONE
        acquisitionGroup.visibility = View.GONE

        if (grade != null) {
            val symbol = grade.valueSymbol ?: "–"
            gradeView.text = symbol
            gradeView.contentDescription = context.getString(R.string.grade_description, symbol)
            gradeGroup.visibility = View.VISIBLE

            // Only "T" reads as counting into the average; "N", null and any other value read as
            // not counting.
            countsIntoAverageView.text = when (grade.countsIntoAverage) {
                "T" -> context.getString(R.string.grade_counts_into_average_yes)
                "N" -> context.getString(R.string.grade_counts_into_average_no)
                else -> context.getString(R.string.grade_counts_into_average_no)
            }

            val backgroundDrawable = if (grade.isPassed) R.drawable.circle_grade_passed else R.drawable.circle_grade_failed
            gradeView.background = ContextCompat.getDrawable(context, backgroundDrawable)

            val dateModified = grade.dateModified.orEmpty()
            // A value shorter than 16 characters leaves the row hidden; a 19-character value keeps
            // characters 0 to 15 only.
            if (dateModified.length >= 16) {
                modifiedGroup.visibility = View.VISIBLE
                modifiedDateView.text = dateModified.substring(0, 16)
            }

            val dateAcquisition = grade.dateAcquisition.orEmpty()
            if (dateAcquisition.length >= 16) {
                acquisitionGroup.visibility = View.VISIBLE
                acquisitionDateView.text = dateAcquisition.substring(0, 16)
            }

            if (grade.modificationAuthor != null) {
                authorGroup.visibility = View.VISIBLE
                // Joins whichever name parts are present with a space; when both are null, the
                // text is empty but the group still shows.
                authorView.text = TextUtils.join(" ", listOfNotNull(
                        grade.modificationAuthor?.firstName,
                        grade.modificationAuthor?.lastName
                ))
            } else {
                authorGroup.visibility = View.GONE
            }

            if (grade.comment != null) {
                commentGroup.visibility = View.VISIBLE
                commentView.text = grade.comment
            } else {
                commentGroup.visibility = View.GONE
            }
        }

        // Listeners are replaced on every bind and capture the report just bound, so a reused view
        // toggles statistics for its current report.
        listOf(
                toggleHeader,
                statisticsLayout
        ).forEach { it.setOnClickListener { v -> toggleStatistics(report) } }
    }

    /**
     * compareValues puts a null number before any non-null one, so such sessions sort first and
     * their grades are never chosen as the main grade if later sessions have graded symbols.
     */
    private class SessionNumberComparator : Comparator<Session> {
        override fun compare(session1: Session, session2: Session): Int {
            return compareValues(session1.number, session2.number)
        }
    }

    fun toggleStatistics(examReport: ExamReport) {
        // True when the panel is currently collapsed, meaning this call expands it. Statistics are
        // requested only on expansion, so nothing is loaded until the panel is first opened.
        val isShowing = statisticsLayout.visibility == View.GONE
        if (isShowing) {
            ViewAnimations.expand(statisticsLayout, this)
            expandArrow.contentDescription = context.getString(R.string.content_description_collapse_statistics)
            setStatistics(examReport)
        } else {
            ViewAnimations.collapse(statisticsLayout)
            expandArrow.contentDescription = context.getString(R.string.content_description_expand_statistics)
        }
        // Runs on both branches, so the arrow turns with every toggle and stays in step with the
        // panel's state.
        ViewAnimations.rotateArrow(expandArrow)
    }


}
