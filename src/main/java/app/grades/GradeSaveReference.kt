/*
 * Saves an edited grade through a callable object: invoking it with a GradeSessionEditModel
 * launches a coroutine in the fragment's lifecycle scope that sends the model's fields to
 * updateStudentGrade. On success a confirmation snackbar is shown, and on an ApiException a
 * snackbar shows a message chosen from the error reason; in both cases the fragment then reloads.
 * An authentication failure instead offers a login prompt and returns without reloading.
 */
package app.grades

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.grades.model.GradeSessionEditModel
import app.calendar.confirmAsync
import app.calendar.showSnackbarRes
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.protocols.EditStudentGradeFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.updateStudentGrade

class GradeSaveReference(private val fragment:EditStudentGradeFragment): (GradeSessionEditModel) -> Unit {
	override fun invoke(model: GradeSessionEditModel) {
		fragment.lifecycleScope.launch {
			val completeSuccess = try {
				// A null new grade or acquisition date is sent as an empty string by orEmpty.
				updateStudentGrade(
						model.studentId,
						model.examrepId,
						model.sessionNumber,
						model.newGrade.orEmpty(),
						model.comment,
						model.privateComment,
						model.acquisitionDate.orEmpty()
				)
				true
			}
			catch (e: ApiAuthenticationException) {
				if (fragment.requireActivity().confirmAsync(
						message = fragment.requireContext().getString(R.string.login_required_for_grade_change))
				) {
					fragmentNeedLogin(fragment.requireContext(), listOf("grades_write"), R.string.login_required_for_grade_change_action, true, false)
				}

				// After the login prompt the fragment is left as it is
				return@launch
			}
			catch (e: ApiException) {
				// A missing error, a null reason or any unlisted reason falls back to the general
				// error message.
				val msgId = when (e.error?.reason) {
					"invalid_value" -> R.string.grade_update_fail_invalid_value
					"grade_forbidden", "grade_write_forbidden" -> R.string.grade_update_fail_grade_forbidden
					"invalid_exam_status", "grade_not_editable", "exam_session_expired" -> R.string.grade_update_fail_grade_exam_editing_forbidden
					else -> R.string.general_error
				}

				fragment.gradeView.showSnackbarRes(msgId)
				false
			}

			if (completeSuccess) {
				fragment.gradeView.showSnackbarRes(R.string.grade_update_success)
			}

			fragment.reload()
		}

	}
}
