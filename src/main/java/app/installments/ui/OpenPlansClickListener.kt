package app.installments.ui

import android.content.Context
import android.view.View
import app.base.ContextActivity
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.payments.InstallmentPlansFragment

class OpenPlansClickListener (
    private val owner: PlanToChooseView,
    private val context: Context
): View.OnClickListener {
    override fun onClick(view: View?) {
        // owner.plan is read at click time, so the latest assigned plan is used.
        val plans = InstallmentPlansFragment(
            false,
            owner.plan,
            null
        )
        // The context must be a ContextActivity, or this cast throws ClassCastException.
        FragmentNavigation.addFragment(plans, (context as ContextActivity).fragmentManager(), true)
    }
}
