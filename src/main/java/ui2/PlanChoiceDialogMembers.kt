/*
 * Extension members that map plan-choice names onto PlanChoiceView's generic text views and
 * settable callbacks, without adding state of their own.
 */
package ui2

import android.app.AlertDialog
import app.installments.ui.PlanChoiceView

/** [PlanChoiceView]'s texts and settings under the names DescriptionOrPaymentClickListener's plan choice uses. */
internal val PlanChoiceView.typeText get() = titleView
internal val PlanChoiceView.installmentsCountText get() = subtitleView
internal val PlanChoiceView.currencyText get() = valueView
internal val PlanChoiceView.totalAmountText get() = statusView

internal fun PlanChoiceView.setChoiceConfirmationDialog(dialog: AlertDialog) {
    choiceConfirmationDialog = dialog
}

/**
 * Stores the callback as given, and PlanChoiceView decides when to call it.
 */
internal fun PlanChoiceView.setOnPlanChosen(onPlanChosen: suspend (String) -> Boolean) {
    this.onPlanChosen = onPlanChosen
}
