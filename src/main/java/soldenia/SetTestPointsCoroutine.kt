/*
 * Submits a student's points and comment for one test node, together with the stored lastChanged
 * value. An authentication failure starts a grades_write login only after the user confirms. Any
 * other exception shows an error snackbar and returns without reloading.
 */
package soldenia

import app.calendar.showSnackbarRes
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.welranor.SoldeNiaFragment
import welranor.adapters.TestStudentPoints
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.setTestStudentPoints

suspend fun setTestPointsCoroutine(
    model: TestStudentPoints,
    fragment: SoldeNiaFragment
) {
    val testId = model.node.id!!
    val studentId = model.points.student!!.id!!
    // A null newPoints or newComment throws here, before the try, so no request is sent.
    val points = model.newPoints!!
    val comment = model.newComment!!
    val lastChanged = model.points.lastChanged

    try {
        setTestStudentPoints(testId, studentId, points, comment, lastChanged)
    } catch (e: ApiAuthenticationException) {
        // If the user declines the dialog, the function returns without a message or a reload.
        if (FragmentNavigation.confirmAsync(fragment.requireActivity(), fragment.requireContext().getString(R.string.confirm_loginRequiredDialog))) {
            fragmentNeedLogin(
                fragment.requireContext(),
                listOf("grades_write"),
                R.string.needLogin_requiredInfo_grades, true, false
            )
        }
        return
    } catch (e: Exception) {
            // The conflict message appears only for an ApiException whose error message contains
            // the phrase. Any other failure shows the generic points error.
            if ((e as? ApiException)?.error?.message?.contains("modified in the meantime") == true) {
                showSnackbarRes(fragment.requireView(), R.string.setTestPoints_error_modifiedInTheMeantime)
            } else {
                showSnackbarRes(fragment.requireView(), R.string.setTestPoints_error)
        }
        return
    }

    // Here the success message comes before fragment.reload(), the reverse of the grade path.
    showSnackbarRes(fragment.requireView(), R.string.setTestPoints_changeSuccess)
    fragment.reload()
}
