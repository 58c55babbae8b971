/*
 * A click listener that asks its ItemFragment to toggle its details on every tap, whichever view
 * was tapped.
 */
package app.paymentitems

import android.view.View
import app.installments.ui.ItemFragment

/** Expands or collapses a payment card's details when its summary is tapped. */
class SummaryTitleListener(private val item: ItemFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        item.toggleDetails()
    }
}
