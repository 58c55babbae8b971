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
                        courseEditionId = draft.examrepId,
                        termId = draft.sessionNumber,
                        grade = draft.newGrade,
                        comment = draft.comment,
                        privateComment = draft.privateComment,
                        acquisitionDate = draft.acquisitionDate
                )
                fragment.requireView().showSnackbarRes(2131886496)
            }
            // Reloads after both the local check and a successful save, but not when the call
            // throws.
            fragment.reload()
        } catch (e: ApiAuthenticationException) {
            // The user is asked before login with the grades_write scope starts. Declining leaves
            // the screen without a reload.
            val confirm = fragment.parentFragmentManager.confirmAsync(
                    fragment.requireContext().getString(2131886480)
            )
            if (confirm) {
                fragment.requireContext().fragmentNeedLogin(
                        neededAuths = listOf("grades_write"),
                        errorMessage = 2131886502,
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
