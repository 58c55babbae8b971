package app.payments2

import app.ui.ListModel
import pl.edu.velvaro.mobilny.entities.payments.Account
import pl.edu.velvaro.mobilny.entities.payments.Payment
import pl.edu.velvaro.mobilny.entities.payments.Remittance

/**
 * What the payments pages show: the user's payments, remittances and, when the accounts feature is
 * on, bank accounts (null otherwise).
 */
data class PaymentsModel(
    val payments: List<Payment>?,
    val accounts: List<Account>?,
    val remittances: List<Remittance>?,
    override var lastUpdateTimestampMs: Long = 0,
) : ListModel
