package app.payments.views

import android.view.View

/** Shows or hides the details of the payment card whose arrow was tapped. */
class PaymentClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        var view: View? = v
        while (view != null && view !is DetailFragment) view = view.parent as? View
        (view as DetailFragment?)?.handleClick()
    }
}
