/*
 * Expandable card for one installment plan. The constructor inflates the layout, caches its child
 * views and wires click listeners on the title row, the details section and the action button.
 * bind fills the card from an InstallmentPlanItem, then setInstallments rebuilds one row per
 * installment. toggleDetails opens or folds the details with an animation and keeps the arrow's
 * accessibility text in step. The action button's first text and background are saved at
 * construction, so bind can restore them when a view that showed a chosen plan shows an unchosen
 * one.
 */
package app.installments.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.ViewAnimations
import app.calendar.getLocalizedText
import app.groups.ui.GroupMailClickListener
import app.payments.InstallmentPlanItem
import app.plans.PlanCardListener
import pl.edu.velvaro.mobilny.R
import ui2.DescriptionOrPaymentClickListener

class InstallmentPlanView(
    context: Context
): RelativeLayout(context, null, 0) {
    val card: CardView
    val nameView: TextView
    val summaryView: TextView
    val iconView: ImageView
    val detailsLayout: ConstraintLayout
    val currencyView: TextView
    val dateView: TextView
    val dateLabel: TextView
    val dueLabel: TextView
    val dueDateView: TextView
    val statusView: TextView
    val installmentsContainer: LinearLayout
    val totalView: TextView
    val actionButton: Button
    /**
     * Read from the freshly inflated button, before any bind has changed it; bind's unchosen
     * branch puts these back.
     */
    private val defaultActionText: CharSequence
    private val defaultActionBackground: Drawable?

    var plan: InstallmentPlanItem? = null
    var onPlanChosen: suspend (String) -> Boolean = ConstantFalseFilter.DEFAULT

    init {
        LayoutInflater.from(context).inflate(R.layout.installment_plan_view, this)
        card = findViewById(R.id.card_view_installment_plan)
        // nameView, summaryView and iconView are looked up inside the title row, and a tap on that
        // row goes to GroupMailClickListener.
        val titleLayout = findViewById<RelativeLayout>(R.id.plan_title).also {
            nameView = it.findViewById(R.id.payment_item_label)
            summaryView = it.findViewById(R.id.plan_installments_summary)
            iconView = it.findViewById(R.id.expand_details_icon)
        }
        detailsLayout = findViewById<ConstraintLayout>(R.id.constraint_layout_plan_details).also {
            currencyView = it.findViewById(R.id.plan_currency)
            dateView = it.findViewById(R.id.plan_choice_date) 
            dateLabel = it.findViewById(R.id.plan_choice_date_label)
            dueLabel = it.findViewById(R.id.default_due_date_from_plans)
            dueDateView = it.findViewById(R.id.text_view_default_due_date_from_plans)
            statusView = it.findViewById(R.id.plan_status)
            installmentsContainer = it.findViewById(R.id.installments_container_plan_details)
            totalView = it.findViewById(R.id.plan_total)
            actionButton = it.findViewById(R.id.plan_action)
        }

        // Must run after actionButton is found and before the first bind, because a chosen plan
        // overwrites both values.
        defaultActionText = actionButton.text
        defaultActionBackground = actionButton.background

        iconView.contentDescription = context.getString(R.string.expand_details)
        titleLayout.setOnClickListener(
            GroupMailClickListener(this, 1)
        )

        detailsLayout.setOnClickListener(
            PlanCardListener(this, 1)
        )
        actionButton.setOnClickListener(
            DescriptionOrPaymentClickListener(1, this)
        )
    }

    fun toggleDetails() {
        // GONE means the details are hidden, so true here means this call expands them; any other
        // visibility leads to a collapse.
        val isExpanded = detailsLayout.visibility == View.GONE
        if (isExpanded) {
            ViewAnimations.expand(detailsLayout, card)
            iconView.contentDescription = context.getString(R.string.collapse_details)
        } else {
            ViewAnimations.collapse(detailsLayout)
            iconView.contentDescription = context.getString(R.string.expand_details)
        }
        // The arrow turns on every call, so its direction stays in step only if every toggle goes
        // through this method.
        ViewAnimations.rotateArrow(iconView)
    }

    /**
     * Rows are inflated with a null parent, which the lint check flags; each row then gets its
     * layout params from addView.
     */
    @SuppressLint("InflateParams")
    private fun setInstallments(plan: InstallmentPlanItem) {
        // Installments must be non-null here or this throws. The rows of an earlier bind go first.
        installmentsContainer.removeAllViews()
        plan.installments!!.forEach { installment ->
            val view = LayoutInflater.from(context).inflate(
                R.layout.plan_installment, null
            ) as RelativeLayout
            view.findViewById<TextView>(R.id.plan_installment_number).also {
                it.text = context.getString(R.string.installment, installment.number)
            }
            view.findViewById<TextView>(R.id.plan_installment_amount).also {
                // The default locale formats the number, so 1234.5 shows as "1234.50" or
                // "1234,50"; a null amount prints "null".
                val amountText = "%.2f".format(installment.amount)
                // listOfNotNull drops a missing currency so no trailing space appears: 150.0 with
                // EUR gives "150.00 EUR", and without a currency "150.00".
                val currencyText = plan.currency?.id
                it.text = TextUtils.join(
                    " ", listOfNotNull(amountText, currencyText)
                )
            } 
            view.findViewById<TextView>(R.id.plan_installment_payment_date).also {
                // Keeps the first ten characters, the yyyy-MM-dd part of a timestamp in that form.
                // A shorter string throws, and null leaves the text empty.
                it.text = installment.paymentDate?.substring(0, 10)
            }

            installmentsContainer.addView(view)
        }
    }

    fun bind(plan: InstallmentPlanItem) {
        this.plan = plan

        // Only the exact string "T" marks the default plan. Null is read as "N", and any other
        // value also hides the three due-date views.
        if ((plan.isDefault ?: "N") == "T") {
            dueLabel.visibility = VISIBLE
            statusView.visibility = VISIBLE
            dueDateView.also {
                it.visibility = VISIBLE
                it.text = plan.defaultChoiceDate?.substring(0, 10)
            }
        } else {
            dueLabel.visibility = GONE
            statusView.visibility = GONE
            dueDateView.visibility = GONE
        }

        nameView.text = getLocalizedText(plan.type?.description)
        currencyView.text = plan.currency?.id
        // The format argument is the list size, or null when the plan has no installment list.
        summaryView.text = context.getString(
            R.string.installments, plan.installments?.size
        )

        // Null amounts count as 0.0: amounts 100.0, null and 50.5 sum to 150.5 and show as
        // "150.50". With no list, planTotal is null and formats as "null".
        val planTotal = plan.installments?.let {
            it.sumOf { installment -> installment.amount ?: 0.0 }
        }
        val totalText = "%.2f".format(planTotal)
        val currencyText = plan.currency?.id
        totalView.text = listOfNotNull(
            totalText, currencyText
        ).joinToString(" ")
        
        // A chosen plan shows its choice date only when that date is not blank, and its button
        // becomes a non-clickable chosen badge.
        if (plan.isPlanChosen) {
            plan.dateOfPlanChoice?.takeIf { it.isNotBlank() }?.also { choiceDate ->
                dateLabel.visibility = VISIBLE
                dateView.also {
                    it.visibility = VISIBLE
                    it.text = choiceDate.substring(0, 10)
                }
            }
            actionButton.also {
                it.text = context.getString(R.string.plan_chosen)
                it.background = context.getDrawable(R.drawable.period_status_chosen)
                // With isClickable false, taps no longer reach the listener set in init; the else
                // branch turns clicks back on.
                it.isClickable = false
            }
        } else {
            dateLabel.visibility = GONE
            dateView.visibility = GONE
            actionButton.also {
                it.text = defaultActionText
                it.background = defaultActionBackground
                it.isClickable = true
            }
        }

        setInstallments(plan)
    }
}
