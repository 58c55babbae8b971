/*
 * Saves an edited grade through the API and reports the result in a snackbar. A local check first
 * stops the request when the session needs an acquisition date and none is set. A successful save
 * reloads the fragment. An authentication failure asks the user whether to log in. Any other API
 * error is mapped to a message by its reason and also reloads.
 */
package app.grades

import pl.edu.velvaro.mobilny.R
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
            // Applies only when the session exists and requires the date; in that case nothing is
            // sent.
            if (session?.isAcquisitionDateRequired == true && draft.acquisitionDate == null) {
                // Acquisition date is required but missing
                fragment.requireView().showSnackbarRes(R.string.grade_update_fail_acquisition_date_required)
            } else {
                // A null new grade or acquisition date is sent as an empty string.
                pl.edu.velvaro.mobilny.usosapi.updateStudentGrade(
                        studentId = draft.studentId,
                        examId = draft.examrepId,
                        examSessionNumber = draft.sessionNumber,
                        newGradeSymbol = draft.newGrade.orEmpty(),
                        publicComment = draft.comment,
                        privateComment = draft.privateComment,
                        acquisitionDate = draft.acquisitionDate.orEmpty()
                )
                fragment.requireView().showSnackbarRes(R.string.grade_update_success)
                // Reloads after a successful save only: a failed local check keeps the edit.
                fragment.reload()
            }
        } catch (e: ApiAuthenticationException) {
            // Suspends until the user answers the dialog; login starts only if they confirm.
            val confirm = fragment.parentFragmentManager.confirmAsync(
                    fragment.requireContext().getString(R.string.login_required_for_grade_change)
            )
            if (confirm) {
                // Requests the "grades_write" scope needed to change grades.
                fragmentNeedLogin(
                        fragment.requireContext(),
                        listOf("grades_write"),
                        R.string.login_required_for_grade_change_action,
                        true,
                        false
                )
            }

        } catch (e: ApiException) {
            // Three reasons share the "editing forbidden" message; a null or unknown reason shows
            // the general error.
            val errorRes = when (e.error?.reason) {
                "acquisition_date_required" -> R.string.grade_update_fail_acquisition_date_required
                "grade_write_forbidden" -> R.string.grade_update_fail_grade_forbidden
                "invalid_exam_status" -> R.string.grade_update_fail_grade_exam_editing_forbidden
                "grade_not_editable" -> R.string.grade_update_fail_grade_exam_editing_forbidden
                "exam_session_expired" -> R.string.grade_update_fail_grade_exam_editing_forbidden
                "invalid_value" -> R.string.grade_update_fail_invalid_value
                "grade_forbidden" -> R.string.grade_update_fail_grade_forbidden
                else -> R.string.general_error
            }

            fragment.requireView().showSnackbarRes(errorRes)
            // Unlike the local check, an API failure also reloads, so the screen shows the
            // server's current data.
            fragment.reload()
        }
    }
}
