package app.payments.ui

import java.text.SimpleDateFormat
import pl.edu.velvaro.mobilny.entities.payments.Payment

/**
 * Compares Payment objects to sort them according to their deadline date.
 * Payments that have earlier deadlines will be placed above payments with later ones.
 */
internal class PaymentDeadlineComparator(
    private val dateFormat: SimpleDateFormat
) : Comparator<Payment> {
    override fun compare(payment1: Payment?, payment2: Payment?): Int {
        // Falls back to defaultChoiceDate when paymentDeadline is null; a payment with neither
        // gets null and sorts before every dated one.
        val deadline1 = payment1!!.paymentDeadline ?: payment1.defaultChoiceDate
        val deadline1Date = deadline1?.let { dateFormat.parse(it) }

        val deadline2 = payment2!!.paymentDeadline ?: payment2.defaultChoiceDate
        val deadline2Date = deadline2?.let { dateFormat.parse(it) }

        return compareValues(deadline1Date, deadline2Date)
    }
}
