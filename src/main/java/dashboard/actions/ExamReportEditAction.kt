/*
 * Starts grade editing for an exam report from the dashboard. Inside the dashboard fragment's
 * lifecycle scope it first settles on a session number, taking the only session directly or
 * awaiting the user's pick from an asynchronous selection. It then opens an EditGradesFragment
 * with the report id and that number.
 */
package dashboard.actions

import app.bundle.BundleBuilder
import app.calendar.FragmentNavigation
import app.calendar.LocalizedStringsKt
import lifecycle.LifecycleScopes
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.protocols.EditGradesFragment

class ExamReportEditAction(
    private val fragment: DashboardFragment,
    private val report: ExamReport,
) : (() -> Unit) {
    override fun invoke() {
        LifecycleScopes.lifecycleScope(fragment).launchBlock {
            // with a single session there is nothing to choose, otherwise the user picks one
            val sessionNumber = if (report.sessionsList?.size == 1) {
                report.sessionsList?.first()?.number?.toString()
            } else {
                // A null sessionsList also lands here, and the selection is then offered empty
                // label and value arrays.
                FragmentNavigation.selectAsync(
                    fragmentManager = fragment.requireActivityCallbacks(),
                    initialValue = fragment.requireResources().getString(R.string.dashboard_exam_report_choose_session),
                    labels = (report.sessionsList?.map {
                        // A blank localized description falls back to the generic session text
                        // with the number; labels and values come from the same list, so matching
                        // indexes match.
                        LocalizedStringsKt.getLocalizedText(it.description).takeIf { it.isNotBlank() }
                            ?: fragment.requireResources().getString(R.string.common_session, it.number)
                    } ?: emptyList()).toTypedArray(),
                    values = (report.sessionsList?.map { it.number.toString() } ?: emptyList()).toTypedArray()
                )
            }
            // Nothing opens when the report has no id or no session number results, for example a
            // single session without a number.
            if (report.id != null && sessionNumber != null) {
                FragmentNavigation.addFragmentWithDefaults(
                    fragment = EditGradesFragment().apply {
                        arguments = BundleBuilder.build(
                            "EXAMREP_ID" to report.id,
                            "SESSION_NO" to sessionNumber,
                        )
                    },
                    activity = fragment.requireActivityCallbacks(),
                )
            }
        }
    }
}
