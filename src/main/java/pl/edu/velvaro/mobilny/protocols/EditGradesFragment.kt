/*
 * Shows one exam-report session as an editable grade list: a header card with course, deadline,
 * session type and description, followed by one expandable row per student grade. buildElements
 * turns the loaded SessionGradesEditModel into these items. submitElements collapses the items and
 * hands them to a GradesAdapter. The adapter's save and date-change callbacks route back here, and
 * each launches an action coroutine tied to the fragment's lifecycle.
 */
package pl.edu.velvaro.mobilny.protocols

import android.text.TextUtils
import bundles.toBundle
import androidx.lifecycle.lifecycleScope
import app.calendar.EntityIdUtils.getStatusLabel
import app.grades.GradesAdapter
import app.grades.ListItemInfo
import app.grades.ShowDatePickerAction
import app.grades.UpdateGradeAction
import kotlinx.coroutines.launch
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import app.grades.model.GradeSessionEditModel
import app.grades.model.SessionGradesEditModel
import utils.formatDate
import utils.getLocalizedText
import utils.parseCalendar

class EditGradesFragment : UsosListFragment<EditGradesViewModel, SessionGradesEditModel>(EditGradesViewModel::class) {
    companion object {
        const val INITIAL_STATE = 0
    }

    override val titleResId = R.string.prot_title
    override val emptyMessageRes = R.string.prot_no_grades

    /**
     * Each submit first resets the open/expanded flags, so every row and the header start
     * collapsed. The adapter then takes the grade scale from the current model, or an empty list
     * while no model has loaded.
     */
    override fun submitElements(elements: List<ListItem>) {
        for (element in elements) {
            if (element is ListItemInfo) {
                element.opened = false
            }
            if (element is GenericListItemContent) {
                element.arguments?.putBoolean("STATE_EXPANDED", false)
            }
        }
        recyclerView.adapter = GradesAdapter(
            values = elements.toTypedArray(),
            gradeValues = viewModel.modelData.value?.examrep?.gradeType?.values ?: listOf(),
            onGradeSaveRequested = ::onGradeSave,
            acquisitionDateChangeHandler = ::onAcquisitionDateChange
        )
    }

    /**
     * Runs in lifecycleScope, so an unfinished save is cancelled when the fragment's lifecycle is
     * destroyed.
     */
    private fun onGradeSave(model: GradeSessionEditModel) {
        lifecycleScope.launch { UpdateGradeAction(this@EditGradesFragment, model).run() }
    }

    /**
     * The adapter's onSuccess callback is passed straight to the date picker action, which hands
     * the picked date string back to the row.
     */
    private fun onAcquisitionDateChange(date: String?, onSuccess: (String?) -> Unit) {
        lifecycleScope.launch { ShowDatePickerAction(this@EditGradesFragment, date, onSuccess).run() }
    }

    override fun buildElements(model: SessionGradesEditModel): List<ListItem> {
        val m = model
        val examrep = m.examrep
        // The term comes from the course unit first, then from the course edition's term, and is
        // an empty string when both are missing.
        val headerCourseId = examrep.courseUnit?.termId ?: examrep.courseEdition?.term?.id ?: ""
        val classtypeId = examrep.courseUnit?.classtypeId
        // A missing classtype id or an id absent from the index gives a null name, which the
        // session-type list below then drops.
        val classtype = m.classtypesIndex[classtypeId]
        val classtypeName = classtype?.name?.getLocalizedText()
        val session = m.session

        val context = requireContext()
        val finalGrade = context.getString(R.string.final_grade)
        // A blank localized description falls back to the numbered session label, for example
        // session_name formatted with session 2.
        val desc = session.description.getLocalizedText().takeUnless { it.isBlank() }
                ?: context.getString(R.string.session_name, session.number)

        // The session-type field joins the non-null parts with commas. When isGeneralReport is
        // explicitly false, it shows the class type name and no final-grade label. When it is true
        // or null, it shows the final-grade label and no class type. The status label and a
        // non-blank report description follow.
        val listItems = listOf(
            ListItemInfo(
                title = examrep.courseEdition?.course?.name?.getLocalizedText() ?: "",
                courseId = examrep.courseEdition?.course?.id ?: "",
                termId = headerCourseId,
                elements = listOfNotNull(
                    context.getString(R.string.prot_field_deadline) to
                            session.deadline?.parseCalendar()?.time
                                ?.formatDate("yyyy-MM-dd HH:mm"),
                    context.getString(R.string.prot_field_session_type) to
                            TextUtils.join(", ", listOfNotNull(
                                if (examrep.isGeneralReport == false) null else finalGrade,
                                if (examrep.isGeneralReport == false) classtypeName else null,
                                getStatusLabel(context, session.status),
                                examrep.description.getLocalizedText().let {
                                    if (it.isBlank()) null else it
                                }
                            )),
                    context.getString(R.string.prot_field_session_description) to desc,
                )
            )
        )
        // Each grade is given the session it belongs to, mutating the model, before it is wrapped.
        // The title is "last first" with missing name parts skipped, and the description is "-"
        // when no grade value is set.
        return listItems + m.grades.map { grade ->
            grade.session = session
            // The bundle carries the grade, the allowed grade values and the exam report.
            // submitElements later adds a STATE_EXPANDED flag to this same bundle.
            GenericListItemContent(
                title = TextUtils.join(" ", listOfNotNull(grade.user?.lastName, grade.user?.firstName)),
                description = grade.gradeValue?.symbol ?: "-",
                arguments = arrayOf(
                    "GRADE" to grade,
                    "GRADE_VALUES" to examrep.gradeType?.values,
                    "EXAMREP" to examrep
                ).toBundle()
            )
        }
    }
}
