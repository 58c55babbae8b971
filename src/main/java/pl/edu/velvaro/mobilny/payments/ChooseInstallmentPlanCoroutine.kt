/*
 * Chooses an installment plan for the fragment's payment and returns whether it succeeded; any
 * exception, including a missing payment, yields false.
 */
package pl.edu.velvaro.mobilny.payments

import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.usosapi.chooseInstallmentPlan

suspend fun CoroutineScope.chooseInstallmentPlanCoroutine(
    fragment: InstallmentPlansFragment,
    installmentPlanId: String
): Boolean {
    return runCatching {
        val paymentId = fragment.paymentPlanToChoose?.paymentId!!
        chooseInstallmentPlan(paymentId, installmentPlanId)
    }.isSuccess
}
