/*
 * Builds the payments screen model from the remote API with caching turned off. Payments,
 * remittances and, only when the accounts feature is enabled, accounts are requested and combined
 * into one PaymentsModel.
 */
package pl.edu.velvaro.mobilny.payments

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import kotlinx.coroutines.async
import pl.edu.velvaro.mobilny.usosapi.getUserAccounts
import pl.edu.velvaro.mobilny.usosapi.getUserPayments
import pl.edu.velvaro.mobilny.usosapi.getUserRemittances
import app.payments2.PaymentsModel

class PaymentsViewModel(arguments: Bundle) : UsosViewModel<PaymentsModel>(arguments) {

    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): PaymentsModel {
        val paymentsAsync = async { getUserPayments() }
        // With the feature off no accounts request is made, and the model gets null for accounts.
        val accountsAsync = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Payments.Accounts)) {
            async { getUserAccounts() }
        } else {
            null
        }
        val remittancesAsync = async { getUserRemittances() }

        // All requests are started before the first await, so they can overlap instead of running
        // one after another.
        return PaymentsModel(
            paymentsAsync.await(),
            accountsAsync?.await(),
            remittancesAsync.await()
        )
    }
}
