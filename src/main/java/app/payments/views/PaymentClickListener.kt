/*
 * Walks up from the tapped view to the enclosing DetailFragment and passes the click to a kind-1
 * DetailClickListener for that card.
 */
package app.payments.views

import android.view.View
import app.attendance.ui.DetailClickListener

/** DetailClickListener kind 1 for the payment card whose arrow was tapped. */
class PaymentClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        var card = v
        while (card !is DetailFragment) card = card.parent as View
        DetailClickListener(card, 1).onClick(v)
    }
}
