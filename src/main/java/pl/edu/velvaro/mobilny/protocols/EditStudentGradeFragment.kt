/*
 * Builds a scrolling column for one student's grades in a protocol and refills it whenever the
 * view model delivers a GradeEditModel. createMainView makes the column once. bindModel clears it
 * and adds a header naming the course and the student. It then adds one expandable card per
 * session, bound to that session's grade and the protocol's possible grades. Each card saves
 * through its own GradeSaveReference and opens ShowDatePickerAction on the fragment's lifecycle
 * scope when its acquisition date is changed.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calendar.getLocalizedText
import app.grades.GradeSaveReference
import app.grades.ShowDatePickerAction
import app.grades.model.GradeEditModel
import app.views.ExpandableSectionFragment
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment

/**
 * One student's grades in one exam protocol (PROTOCOL_ID, STUDENT_ID), opened from the person's
 * profile: the course and student, then a card per session; an editable card saves its grade,
 * comments and acquisition date through [GradeSaveReference].
 */
class EditStudentGradeFragment :
    UsosFragment<EditStudentGradeViewModel, GradeEditModel>(EditStudentGradeViewModel::class) {
    override val titleResId = R.string.prot_title

    /** The column of session cards; save results are reported on it. */
    lateinit var gradeView: LinearLayout

    override fun createMainView(inflater: LayoutInflater, swipeRefresh: SwipeRefreshLayout, savedInstance: Bundle?): View {
        // gradeView is assigned only here, so createMainView must run before bindModel touches the
        // lateinit field.
        gradeView = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        return NestedScrollView(inflater.context).apply { addView(gradeView) }
    }

    override fun bindModel(model: GradeEditModel) {
        // Clearing first keeps a reload from stacking a second header and a second set of session
        // cards.
        gradeView.removeAllViews()
        gradeView.addView(TextView(requireContext()).apply {
            // Blank parts are dropped, so a blank course name leaves only the student's name. Null
            // name parts are skipped and the rest are joined with a space.
            text = listOf(
                getLocalizedText(model.examrep.courseEdition?.course?.name),
                listOfNotNull(model.student.firstName, model.student.lastName).joinToString(" ")
            ).filter { it.isNotBlank() }.joinToString("\n")
        })
        for (grade in model.sessions) {
            // A session with a blank localized description is titled from the session_name string
            // with its number filled in.
            gradeView.addView(ExpandableSectionFragment(requireContext()).apply {
                bindGrade(grade, model.possibleGrades)
                titleText.text = getLocalizedText(grade.session?.description)
                    .ifBlank { getString(R.string.session_name, grade.session?.number) }
                onGradeSaveRequested = GradeSaveReference(this@EditStudentGradeFragment)
                setAcquisitionDateChangeHandler { date, picked ->
                    lifecycleScope.launch { ShowDatePickerAction(this@EditStudentGradeFragment, date, picked).run() }
                }
            })
        }
    }
}
