/*
 * One choosable plan entry with title, subtitle, value and status texts and two buttons: "more
 * info" goes to LaunchActionClickListener kind 2, and "choose" goes to DialogClickListener kind 1.
 * As a DialogHolder it exposes choiceConfirmationDialog through dialog. showChoiceDialog builds a
 * ChoiceInfoView, filling in the installment count when asked, and hands the created AlertDialog
 * back to that view.
 */
package app.installments.ui

import android.app.AlertDialog
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.groups.ui.LaunchActionClickListener
import app.attendance.ui.DialogClickListener
import dialogs.DialogHolder
import app.payments.InstallmentPlanItem
import pl.edu.velvaro.mobilny.R

class PlanChoiceView @JvmOverloads constructor(
    context: FragmentActivity
): LinearLayout(context, null, 0), DialogHolder {
    val titleView: TextView
    val subtitleView: TextView
    val valueView: TextView
    val statusView: TextView

    var choiceConfirmationDialog: AlertDialog? = null
    var onPlanChosen: suspend (String) -> Boolean = ConstantFalseFilter.DEFAULT
    var plan: InstallmentPlanItem? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.plan_choice_view, this)

        findViewById<ConstraintLayout>(R.id.constraintlayout_plan_choice_description).apply {
            titleView = findViewById(R.id.plan_choice_button_title)
            subtitleView = findViewById(R.id.plan_choice_button_subtitle)
            // valueView is bound to the plan_currency id inside this constraint layout.
            valueView = findViewById(R.id.plan_currency)
            statusView = findViewById(R.id.text_view_plan_choice)
        }

        val moreInfoButton = findViewById<Button>(R.id.button_more_info)
        val chooseButton = findViewById<Button>(R.id.button_choose)
        
        moreInfoButton.setOnClickListener(
            LaunchActionClickListener(this, 2)
        )
        chooseButton.setOnClickListener(
            DialogClickListener(this, 1)
        )
    }

    /** The confirmation dialog, which DialogClickListener's cancel closes. */
    override val dialog: Dialog? get() = choiceConfirmationDialog

    fun showChoiceDialog(infoDialog: Boolean) {
        // infoDialog selects the installments layout, whose label shows the count; a missing plan
        // or installment list gives 0.
        var choiceDialogView = if (infoDialog) {
            ChoiceInfoView(context, true).also {
                val installmentCount = plan?.installments?.size ?: 0
                it.choiceInfoLabel?.also { label ->
                    label.text = it.context.getString(R.string.installments, installmentCount)
                }
            }
        } else {
            ChoiceInfoView(context, false)
        }

        AlertDialog.Builder(context)
            .setView(choiceDialogView)
            .create().apply {
                // The content view receives the dialog before show, so its lateinit field is set
                // before the close button can be tapped.
                choiceDialogView.choiceInfoDialog = this
                
                // Taps outside the dialog don't dismiss it.
                setCanceledOnTouchOutside(false)
                show()
            }
    }
}
