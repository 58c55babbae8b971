package app.payments.ui

import java.text.SimpleDateFormat
import pl.edu.velvaro.mobilny.entities.payments.Remittance

/**
 * Compares Remittance objects, based on the date they were made at.
 */
internal class RemittanceDateComparator(private val dateFormat: SimpleDateFormat) :
    Comparator<Remittance> {

    override fun compare(r1: Remittance?, r2: Remittance?): Int {
        // Arguments are parsed in swapped order, so newer remittances sort first; a null date
        // throws.
        val dateR1 = dateFormat.parse(r2!!.date!!)
        val dateR2 = dateFormat.parse(r1!!.date!!)

        return dateR1.compareTo(dateR2)
    }
}
