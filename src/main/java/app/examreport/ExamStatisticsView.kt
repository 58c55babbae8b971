/*
 * Shows one course's header, a passing-status bar and a list of exam report rows inflated from a
 * layout. Callers bind the course with bindCourse, then fill rows with addReports. Each row copies
 * the statistics loader when it is created, so the loader must be set before addReports; rows
 * added earlier keep the handler they were given. Tapping the course row opens the course through
 * RoutingClickListener action 0, with this view as the owner whose context is used for navigation.
 */
package app.examreport

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.Logger
import app.calendar.ThemeUtils
import app.calendar.getLocalizedText
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.entities.groups.Group

class ExamStatisticsView(context: Context) : FrameLayout(context, null, 0) {
    private val gradesContainer: LinearLayout
    private val courseName: TextView
    private val courseId: TextView
    private val termId: TextView
    private val courseRow: ConstraintLayout
    private val statusBar: RelativeLayout
    private val passingStatusView: TextView


	/**
	 * Receives a report and a callback for its grade distributions; the default handler does
	 * nothing.
	 */
	var onStatisticsLoadRequested: (ExamReport, (gradeDistribution: List<GradeDistribution>) -> Unit) -> Unit = EmptyExamReportAction

    init {
        LayoutInflater.from(context).inflate(R.layout.exam_statistics_view, this)
        courseName = findViewById(R.id.exam_report_course_name)
        courseId = findViewById(R.id.exam_report_course_id)
	    gradesContainer = findViewById(R.id.exam_statistics_container)
	    courseRow = findViewById(R.id.exam_statistics_course_row)
	    statusBar = findViewById(R.id.exam_stats_status_bar)
	    termId = findViewById(R.id.exam_report_term_id)
	    passingStatusView = findViewById(R.id.exam_report_passing_status)
    }

	fun bindCourse(courses: Courses, status: String?) {
        val name = getLocalizedText(courses.courseName)
        courseName.text = name
        courseId.text = courses.courseId
		termId.text = courses.termId
        courseRow.setTag(R.id.course_item_id, courses.courseId)
        courseRow.setTag(R.id.term_id, courses.termId)

	    // A null status hides the label, yet the text is still formatted, with an empty string in
	    // place of the status.
	    passingStatusView.visibility = if (status != null) View.VISIBLE else View.GONE
	    passingStatusView.text = context.getString(R.string.course_passing_status, status ?: "")
	    val passingStatus = courses.passingStatus ?: ""
	    // An empty or PASSED status gives the passed colour and NOT_YET_PASSED the not-passed
	    // colour, both matched case-insensitively, so "passed" also counts; any other value, or a
	    // theme lookup that throws, whose message goes to Logger, falls back to the no-information
	    // colour.
	    statusBar.setBackgroundColor(
			    try {
				    when {
					    passingStatus.isEmpty() -> ThemeUtils.resolveThemeAttribute(context, R.attr.passedPassingStatusColor)
					    passingStatus.equals("PASSED", ignoreCase = true) -> ThemeUtils.resolveThemeAttribute(context, R.attr.passedPassingStatusColor)
					    passingStatus.equals("NOT_YET_PASSED", ignoreCase = true) -> ThemeUtils.resolveThemeAttribute(
							    context, R.attr.notPassedPassingStatusColor
					    )

					    else -> null
				    }
			    } catch (e: Exception) {
				    Logger.log(Log.ERROR, "ExamStatisticsView", e.message.orEmpty())
				    null
			    } ?: ThemeUtils.resolveThemeAttribute(context, R.attr.noInformationPassingStatusColor)
	    )
        courseRow.setOnClickListener(RoutingClickListener(0, courses, this))
    }

	fun addReports(reports: List<ExamReport>, groups: List<Group>) {
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        gradesContainer.removeAllViews()
        reports.forEach {
            val reportView = ExamReportView(context)
            reportView.bind(it, groups)
			reportView.onStatisticsLoadRequested = this.onStatisticsLoadRequested
            gradesContainer.addView(reportView)
        }
    }

    /**
     * Sets the description that accessibility services read for the whole view.
     */
    fun setAccessibilityTitle(accessibilityTitle: String?) {
        contentDescription = accessibilityTitle
    }
}
