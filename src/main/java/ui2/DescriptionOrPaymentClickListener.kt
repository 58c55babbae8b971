/*
 * Handles taps on one of two container types, chosen by kind. With kind 0, it toggles a
 * CollapsibleDescriptionView between full and short text with a height animation. With any other
 * value, it opens a dialog for choosing an installment plan from an InstallmentPlanView. During
 * the animation the three description views take no clicks, and the Collapse or Expand animation
 * listener restores them and sets the final visibilities when it ends. The container must be the
 * type its kind expects, or the cast throws ClassCastException.
 */
package ui2

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import paymentviews.InstallmentPlanView
import paymentviews.PlanChoiceDialogView
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView
import app.calendar.ViewAnimations
import utils.getLocalizedText

class DescriptionOrPaymentClickListener(
    private val kind: Int,
    private val container: ViewGroup
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (kind == 0) {
            val description = container as CollapsibleDescriptionView
            with(description) {
                // A description that cannot collapse ignores the tap.
                if (description.isCollapsible) {
                    with(description.binding) {
                        val clickable = listOf<View>(textViewDescription, textViewDescriptionShort, btnMoreDescription)
                        // They stay off until the listener's onAnimationEnd switches them back on,
                        // so they take no taps while the animation runs.
                        clickable.clickableSet(false)
                        // A visible more button selects this branch: the full text animates down
                        // to the short text's measured height, and CollapseAnimationListener then
                        // hides the button.
                        if (btnMoreDescription.visibility == View.VISIBLE) {
                            ViewAnimations.collapse(
                                textViewDescription,
                                listener = CollapseAnimationListener(description, clickable),
                                endHeight = textViewDescriptionShort.measuredHeight
                            )
                            // INVISIBLE keeps the short text's layout space, unlike GONE.
                            textViewDescriptionShort.visibility = View.INVISIBLE
                        } else {
                            // Otherwise the full text animates from the short text's height.
                            // ExpandAnimationListener then shows the button and short text and
                            // removes the full text.
                            ViewAnimations.expand(
                                textViewDescription,
                                root,
                                listener = ExpandAnimationListener(description, clickable),
                                height = textViewDescriptionShort.measuredHeight
                            )
                        }
                    }
                }
            }
        } else {
            val installmentPlan = container as InstallmentPlanView
            with(installmentPlan) {
                val dialogView = PlanChoiceDialogView(installmentPlan.context as FragmentActivity)
                val plan = installmentPlan.plan
                dialogView.plan = plan
                dialogView.typeText.text = plan?.type?.description.getLocalizedText()
                dialogView.installmentsCountText.text =
                    dialogView.context.getString(R.string.payments_amount_of_installments, plan?.installments?.size)
                dialogView.currencyText.text = plan?.currency?.id
                // Each installment needs a non-null amount or the !! throws. The sum is printed
                // with two decimals in the default locale, and listOfNotNull drops a missing
                // currency. So amounts 100 and 50.5 with currency id X give "150.50 X", or just
                // "150.50" without a currency.
                dialogView.totalAmountText.text = TextUtils.join(
                    " ",
                    listOfNotNull(
                        "%.2f".format(plan?.installments?.sumOf { it.amount!! }),
                        plan?.currency?.id
                    )
                )
                // The dialog is given to the view before it is shown so the view can use it to
                // confirm the choice, and touches outside it do not cancel it.
                val dialog = AlertDialog.Builder(installmentPlan.context).setView(dialogView).create()
                dialogView.setChoiceConfirmationDialog(dialog)
                dialogView.setOnPlanChosen(installmentPlan.onPlanChosen)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        }
    }

    private fun List<View>.clickableSet(enabled: Boolean) {
        this.forEach { it.isClickable = enabled }
    }
}
