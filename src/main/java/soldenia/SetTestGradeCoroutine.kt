/*
 * Submits a student's grade and two comments for one test node, then reloads the fragment and
 * shows a success snackbar. An authentication failure starts a grades_write login only after the
 * user confirms. Any other exception shows an error snackbar and returns without reloading.
 */
package soldenia

import app.calendar.showSnackbarRes
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.welranor.SoldeNiaFragment
import welranor.adapters.TestStudentGrade
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.setTestStudentGrade

suspend fun setTestGradeCoroutine(
    model: TestStudentGrade,
    fragment: SoldeNiaFragment
) {
    val testId = model.node.id!!
    val studentId = model.grade.student!!.id!!
    val grade = model.newGrade
    // The grade's symbol is sent as the grade type's orderKey. An unmatched symbol or null values
    // list gives null, which orEmpty sends as an empty string.
    val gradeSymbol = model.gradeType.values?.find { it.symbol == grade }?.orderKey



    // Null newComment or newPrivateComment throws here, outside the try, before any request.
    val comment = model.newComment!!
    val visibleComment = model.newPrivateComment!!
    val lastChanged = model.grade.lastChanged

    try {
        setTestStudentGrade(testId, studentId, gradeSymbol.orEmpty(), comment, visibleComment, lastChanged)
    } catch (e: ApiAuthenticationException) {
        if (FragmentNavigation.confirmAsync(fragment.requireActivity(), fragment.requireContext().getString(R.string.confirm_loginRequiredDialog))) {
            fragmentNeedLogin(
                fragment.requireContext(),
                listOf("grades_write"),
                R.string.needLogin_requiredInfo_grades, true, false
            )
        }
        return
    } catch (e: Exception) {
        // Only an ApiException whose error message contains the phrase gets the conflict message.
        // A null error or any non-API exception gets the generic one.
        if ((e as? ApiException)?.error?.message?.contains("modified in the meantime") == true) {
            showSnackbarRes(fragment.requireView(), R.string.setTestGrade_error_modifiedInTheMeantime)
        } else {
            showSnackbarRes(fragment.requireView(), R.string.setTestGrade_error)
        }
        return
    }
    fragment.reload()
    showSnackbarRes(fragment.requireView(), R.string.setTestGrade_changeSuccess)
}
