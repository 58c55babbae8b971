/*
 * A vertical list of the person's exam reports. Each setData call clears it and adds one
 * TitledRowView per report, showing the description over the term id and the report type. The list
 * is hidden when there are no reports. A tap on a row goes to ExamReportProtocolClickListener with
 * the report, the user id and the fragment manager.
 */
package app.garlezo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import app.calendar.getLocalizedText
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

/** The person's exam reports on the profile, newest term first, then by course name: one row each, the report and its course; a row opens the person's grades in it. */
class ExamReportListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    fun setData(reports: List<ExamReport>, userId: String, fragmentManager: FragmentManager) {
        removeAllViews()
        reports.sortedWith(ExamReportCourseNameComparator<ExamReport>(ExamReportTermComparator<ExamReport>())).forEach {
            addView(TitledRowView(context).apply {
                titleView.text = getLocalizedText(it.description)
                // The term id comes first here, then the type. A blank type is dropped, so a
                // report with only a term shows just that id.
                subtitleView.text = listOfNotNull(it.courseEdition?.term?.id, getLocalizedText(it.typeDescription).ifEmpty { null })
                    .joinToString(", ")
                setOnClickListener(ExamReportProtocolClickListener(it, userId, fragmentManager))
            })
        }
        visibility = if (reports.isEmpty()) View.GONE else View.VISIBLE
    }
}
