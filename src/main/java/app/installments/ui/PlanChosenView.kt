/*
 * Summary row for a payment whose plan is already chosen. It reuses the plan-to-choose layout and
 * keeps its label as typeText. Callers set payment after construction, and a tap on the summary
 * goes to GroupDeleteClickListener kind 1 together with this view.
 */
package app.installments.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.payments.PlanChosenPayment
import pl.edu.velvaro.mobilny.R
import ui.group.GroupDeleteClickListener

class PlanChosenView(
    context: Context
) : RelativeLayout(context, null, 0) {
    val typeText: TextView

    var payment: PlanChosenPayment? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.payment_item_fragment_plan_to_choose_view, this
        )

        findViewById<LinearLayout>(R.id.payment_item_summary).apply {
            typeText = findViewById(R.id.payment_item_label)

            // this@PlanChosenView is needed because inside apply, this is the summary row.
            setOnClickListener(GroupDeleteClickListener(1, this@PlanChosenView, context))
        }
    }
}
