package app.grades

import app.calendar.confirmAsync
import app.calendar.showSnackbarRes
import app.grades.model.GradeSessionEditModel
import pl.edu.velvaro.mobilny.protocols.EditGradesFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

class UpdateGradeAction(
        private val fragment: EditGradesFragment,
        private val draft: GradeSessionEditModel
) {
    suspend fun run() {
        try {
            val session = draft.session
            // Checked locally so a grade needing an acquisition date is never sent without one. It
            // shows the same message as the server's acquisition_date_required reason.
            if (session?.isAcquisitionDateRequired == true && draft.acquisitionDate == null) {
                // Acquisition date is required but missing
                fragment.requireView().showSnackbarRes(2131886479)
            } else {
                pl.edu.velvaro.mobilny.usosapi.updateStudentGrade(
                        studentId = draft.studentId,
                        examId = draft.examrepId,
                        examSessionNumber = draft.sessionNumber,
                        newGradeSymbol = draft.newGrade.orEmpty(),
                        publicComment = draft.comment,
                        privateComment = draft.privateComment,
                        acquisitionDate = draft.acquisitionDate.orEmpty()
                )
                fragment.requireView().showSnackbarRes(2131886496)
                // Reloads after a successful save only: a failed local check keeps the edit.
                fragment.reload()
            }
        } catch (e: ApiAuthenticationException) {
            // The user is asked before login with the grades_write scope starts. Declining leaves
            // the screen without a reload.
            val confirm = fragment.parentFragmentManager.confirmAsync(
                    fragment.requireContext().getString(2131886480)
            )
            if (confirm) {
                fragmentNeedLogin(
                        fragment.requireContext(),
                        listOf("grades_write"),
                        2131886502,
                        true,
                        false
                )
            }

        } catch (e: ApiException) {
            // Several server reasons share one message. An unknown or missing reason gets the
            // fallback.
            val errorRes = when (e.error?.reason) {
                "acquisition_date_required" -> 2131886479
                "grade_write_forbidden" -> 2131886507
                "invalid_exam_status" -> 2131886495
                "grade_not_editable" -> 2131886495
                "exam_session_expired" -> 2131886495
                "invalid_value" -> 2131886493
                "grade_forbidden" -> 2131886507
                else -> 2131886541
            }

            fragment.requireView().showSnackbarRes(errorRes)
            fragment.reload()
        }
    }
}
