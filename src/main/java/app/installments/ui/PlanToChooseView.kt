/*
 * Summary row for a payment whose plan is still open. A tap on it opens the plans list for payment
 * through OpenPlansClickListener, which reads payment only when the tap happens.
 */
package app.installments.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.payments.PlanToChoosePayment
import pl.edu.velvaro.mobilny.R

class PlanToChooseView(
    context: Context
) : RelativeLayout(context, null, 0) {
    val typeText: TextView

    var payment: PlanToChoosePayment? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.payment_item_fragment_plan_to_choose_view, this
        )

        findViewById<LinearLayout>(R.id.payment_item_summary).apply {
            typeText = findViewById(R.id.payment_item_label)
            setOnClickListener(OpenPlansClickListener(this@PlanToChooseView, context))
        }
    }
}
