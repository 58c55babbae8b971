package app.plans

import android.view.View
import app.installments.ui.InstallmentPlanView

/** Expands or collapses an installment plan's details when its card is tapped. */
class PlanCardListener(private val plan: InstallmentPlanView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        plan.toggleDetails()
    }
}
