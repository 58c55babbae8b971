/*
 * Handles clicks on grade-related views, with the action type choosing the branch: 0 shows the
 * previous calendar month, OPEN_DOCUMENT opens a document fragment, SAVE_SESSION_EDIT checks typed
 * points before submitting, and any other value saves a grade edit dialog. Each branch casts
 * target to the view type it needs. The points check returns early after showing a message and
 * turning loading off, so the submit runs only when every check passes or the points text is
 * empty.
 */
package app.grades.clicks

import android.view.View
import android.view.ViewGroup
import bundles.BundleBuilder
import com.github.evdevel.colorfulcalendar.CalendarView
import views.DocumentView
import androidx.fragment.app.FragmentActivity
import gradeedit.EditGradeView
import app.grades.model.GradeSessionEditModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.jalverel.ReceiveAdministrativeDocumentFragment
import views.ExpandableSectionView
import app.calendar.FragmentNavigation
import java.math.BigDecimal

const val OPEN_DOCUMENT = 1

const val SAVE_SESSION_EDIT = 2

class GradeActionClickListener(val actionType: Int, val target: ViewGroup) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionType) {
            // Click on the calendar view
            0 -> (target as CalendarView).showPreviousMonth()
            OPEN_DOCUMENT -> {
                val documentView = target as DocumentView
                val doc = ReceiveAdministrativeDocumentFragment().apply {
                    arguments = BundleBuilder.build(
                            "DOCUMENT_ID" to documentView.documentId
                    )
                }
                // The document view's context must be a FragmentActivity, or this cast throws.
                FragmentNavigation.addFragmentWithDefaults(doc, (documentView.context as FragmentActivity).supportFragmentManager)
            }
            SAVE_SESSION_EDIT -> {
                val editView = target as ExpandableSectionView
                editView.clearError()
                // Loading is turned on before validation, so every rejecting branch below must
                // turn it off again.
                editView.setLoading(true)
                // newPoints must not be null here. An empty string skips all checks and is
                // submitted as is.
                val pointsString = editView.currentState.newPoints!!
                if (pointsString.isNotEmpty()) {
                    // The fold walks from the last character and counts zeros until the first
                    // non-zero one. With no separator the counter starts switched off, so the
                    // count stays 0. For example, "12.500" gives 2 and "1200" gives 0.
                    val separatorPosition =
                        pointsString.indexOfFirst { it in listOf('.', ',') }
                    // Trailing zeros are only counted when there is a decimal separator
                    val numberOfTrailingZeros =
                        pointsString.foldRight((separatorPosition != -1) to 0) { char, (counting, zeros) ->
                            if (counting && char == '0') true to zeros + 1 else false to zeros
                        }.second
                    // This is null when BigDecimal cannot parse the text, which leads to the
                    // not-a-number message.
                    val pointsBig = pointsString.toBigDecimalOrNull()

                    // The number of digits after the separator, minus trailing zeros, is length −
                    // 1 − zeros − separator index. For "12.500" that is 6 − 1 − 2 − 2 = 1, so it
                    // passes for any scale of 1 or more. Without task details the scale is 0.
                    val scale = editView.currentState.node.taskNodeDetails?.pointsPrecision ?: 0
                    if (pointsBig == null) {
                        FragmentNavigation.showMessage(editView, R.string.not_a_number)
                        editView.setLoading(false)
                        return
                    }
                    // Significant digits after the separator must fit the allowed precision
                    if (separatorPosition != -1 &&
                        pointsString.length - 1 - numberOfTrailingZeros - separatorPosition > scale) {
                        FragmentNavigation.showMessage(editView, R.string.scale_too_great)
                        editView.setLoading(false)
                        return
                    }
                    // Without task details both bounds fall back to 0, so only a value of zero
                    // passes both comparisons.
                    val pointsMin = editView.currentState.node.taskNodeDetails?.pointsMin ?: BigDecimal(0)
                    if (pointsBig < pointsMin) {
                        FragmentNavigation.showMessage(editView, R.string.points_smaller_than_min)
                        editView.setLoading(false)
                        return
                    }
                    val pointsMax = editView.currentState.node.taskNodeDetails?.pointsMax ?: BigDecimal(0)
                    if (pointsBig > pointsMax) {
                        FragmentNavigation.showMessage(editView, R.string.points_greater_than_max)
                        editView.setLoading(false)
                        return
                    }
                }

                // The current state is submitted unchanged, and the parsed BigDecimal is not
                // written back into it.
                editView.onSubmit(editView.currentState)
            }
            else -> {
                // The exam report id comes from the session's grade report if there is one, then
                // from the session's examrepId, and otherwise it is an empty string.
                val dialog = target as EditGradeView
                dialog.setLoading(true)
                val grade = dialog.currentGrade
                dialog.onSave(GradeSessionEditModel(grade.session,
                    grade.user?.id.orEmpty(),
                    grade.session?.grade?.examReport?.id ?: grade.session?.examrepId.orEmpty(),
                    grade.session?.number?.toString().orEmpty(),
                    dialog.gradeField.selection,
                    dialog.commentField.getText(),
                    dialog.privateCommentField.getText(),
                    dialog.dateField.date))
            }
        }
    }
}
