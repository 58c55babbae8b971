package app.plans

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.calendar.getLocalizedText
import app.installments.ui.InstallmentPlanView
import app.installments.ui.PlanChoiceView
import pl.edu.velvaro.mobilny.R

/** Asks to confirm the choice of the tapped installment plan, in a PlanChoiceView dialog. */
class PlanChoiceClickListener(private val installmentPlan: InstallmentPlanView) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialogView = PlanChoiceView(installmentPlan.context as FragmentActivity)
        val plan = installmentPlan.plan
        dialogView.plan = plan
        dialogView.titleView.text = getLocalizedText(plan?.type?.description)
        dialogView.subtitleView.text =
            dialogView.context.getString(R.string.payments_amount_of_installments, plan?.installments?.size)
        dialogView.valueView.text = plan?.currency?.id
        dialogView.statusView.text = TextUtils.join(
            " ",
            listOfNotNull(
                "%.2f".format(plan?.installments?.sumOf { it.amount!! }),
                plan?.currency?.id
            )
        )
        val dialog = AlertDialog.Builder(installmentPlan.context).setView(dialogView).create()
        dialogView.choiceConfirmationDialog = dialog
        dialogView.onPlanChosen = installmentPlan.onPlanChosen
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
