/*
 * Signs the fragment's exam report when its view is clicked, with the work run in the fragment's
 * lifecycle scope and progress shown throughout. On success it shows a snackbar and drops the
 * cached report. It then refreshes the dashboard view model if one can be obtained, and pops the
 * fragment. An authentication failure asks the user to confirm, then starts a login that requests
 * the write scope. Other API errors are mapped to a message by their reason.
 */
package synenia

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.calendar.FragmentNavigation
import app.ui.ViewModelLookup
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.dashboard.DashboardViewModel
import pl.edu.velvaro.mobilny.theses.SyneNiaExamReportFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.syneNiaExamReport

class SignReportClickListener(private val fragment: SyneNiaExamReportFragment) :
        View.OnClickListener {
    override fun onClick(view: View) {
        fragment.setSignInProgress(true)
        // Because the coroutine runs in lifecycleScope, it is cancelled when the fragment's
        // lifecycle is destroyed.
        fragment.lifecycleScope.launch {
            try {
                syneNiaExamReport(fragment.reportId)
                var message = fragment.requireContext().getString(R.string.diploma_signed)
                FragmentNavigation.showSnackbar(fragment.binding.root, message, 0)
                fragment.reportViewModel.removeFromCache()
                // Any failure to look up or reload the dashboard model is swallowed, so a report
                // that was already signed still leads back out of this screen.
                runCatching {
                    val dashboardVm = with(ViewModelLookup) { fragment.obtainViewModel(DashboardViewModel::class) }
                    dashboardVm.loadModel(dashboardVm.modelData)
                }
                FragmentNavigation.popOneFromBackStack(fragment)
            } catch (e: ApiAuthenticationException) {
                var message = fragment.requireContext().getString(R.string.diploma_requires_login)
                if (!FragmentNavigation.confirmAsync(fragment.requireActivity(), message)) {
                    // Declining leaves without starting login; the finally block still runs and
                    // clears the progress state.
                    return@launch
                }
                fragmentNeedLogin(fragment.requireContext(), listOf("theses_protocols_write"),
                        R.string.diploma_login_reason, true, false)
            } catch (ex: ApiException) {
                // A missing error body or an unlisted reason falls through to the generic signing
                // message.
                val res = when (ex.error?.reason) {
                    "report_not_found" -> R.string.diploma_missing_error
                    "report_signed" -> R.string.diploma_signed_error
                    "report_not_signable" -> R.string.diploma_sign_not_real
                    else -> R.string.diploma_sign_error
                }
                FragmentNavigation.showSnackbarRes(fragment.binding.root, res)
            } finally {
                fragment.setSignInProgress(false)
            }
        }
    }
}
