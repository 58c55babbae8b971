/*
 * Tap handler for a plan-to-choose row. It builds an InstallmentPlansFragment for the owner's
 * payment and adds it through FragmentNavigation. context must be a FragmentActivity, or the cast
 * throws ClassCastException.
 */
package app.installments.ui

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.payments.InstallmentPlansFragment

class OpenPlansClickListener (
    private val owner: PlanToChooseView,
    private val context: Context
): View.OnClickListener {
    override fun onClick(view: View?) {
        // owner.payment is read at tap time, so a value assigned after the listener was set is
        // still used.
        val plans = InstallmentPlansFragment(
            false,
            owner.payment,
            null
        )
        FragmentNavigation.addFragmentWithDefaults(plans, (context as FragmentActivity).supportFragmentManager, true)
    }
}
