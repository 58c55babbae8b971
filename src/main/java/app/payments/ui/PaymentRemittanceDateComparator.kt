/*
 * Orders payments by their newest remittance date, newest first: compare finds each payment's
 * latest dated remittance and compares p2's date against p1's. Payments without dated remittances
 * give null, which compareValues ranks lowest, so they end up last.
 */
package app.payments.ui

import java.text.SimpleDateFormat
import java.util.Date
import pl.edu.velvaro.mobilny.entities.payments.Payment
import pl.edu.velvaro.mobilny.entities.payments.Remittance

/**
 * Compares Payment objects, based on the date of the newest Remittance connected to the payment.
 */
internal class PaymentRemittanceDateComparator(private val dateFormat: SimpleDateFormat) :
    Comparator<Payment> {

    // Returns date of the newest remittance in the list given
    private fun latestRemittanceDate(remittances: Iterable<Remittance>?): Date? {
        if (remittances == null) return null
        // Remittances without a date are skipped; null input or none dated yields null.
        val dated = remittances.filter { it.date != null }
        if (dated.isEmpty()) return null
        val firstDate = dateFormat.parse(dated[0].date!!)

        return dated.subList(1, dated.size)
            .fold(dated[0] to firstDate) { (ackRemittance, ackDate), remittance ->
                val date = dateFormat.parse(remittance.date!!)
                // On a tie the earlier entry stays; for parsed dates t1 < t2 == t3 the second
                // remittance is kept.
                if (ackDate < date) {
                    remittance to date
                } else {
                    ackRemittance to ackDate
                }
            }.let { (remittance, _) ->
                dateFormat.parse(remittance.date!!)
            }
    }


    override fun compare(p1: Payment?, p2: Payment?): Int {
        val datePayment1 = latestRemittanceDate(p2!!.remittances)
        val datePayment2 = latestRemittanceDate(p1!!.remittances)

        return compareValues(datePayment1, datePayment2)
    }
}
