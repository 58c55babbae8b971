/*
 * A RelativeLayout that inflates payment_item_to_pay into itself and keeps references to the
 * card's views. handleClick folds or unfolds the details area. The details layout's visibility is
 * the only state it reads, with GONE meaning folded. The arrow's content description always names
 * the action the next tap will take.
 */
package app.payments.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.calendar.ViewAnimations
import pl.edu.velvaro.mobilny.R

/** The card of a payment still to pay: its type, deadline, amounts, account number and description. */
class DetailFragment(context: Context) : RelativeLayout(context, null, 0) {
    val card: CardView
    val headerView: LinearLayout
    val iconView: ImageView
    val typeText: TextView
    val paymentActionView: ImageView
    val detailsLayout: LinearLayout
    val deadlineText: TextView
    val amountText: TextView
    val interestLabel: TextView
    val interestText: TextView
    val totalLabel: TextView
    val totalText: TextView
    val accountNumberText: TextView
    val itemActionView: TextView
    val descriptionLabel: TextView
    val descriptionText: TextView

    init {
        // Attaching to this layout lets the findViewById calls below search the inflated children,
        // so they must come after it.
        LayoutInflater.from(context).inflate(R.layout.payment_item_to_pay, this)
        card = findViewById(R.id.card_view_payment_to_pay)
        headerView = findViewById(R.id.payment_to_pay_header)
        iconView = findViewById(R.id.payment_to_pay_icon)
        typeText = findViewById(R.id.payment_to_pay_type)
        paymentActionView = findViewById(R.id.payment_to_pay_expand)
        detailsLayout = findViewById(R.id.payment_to_pay_details)
        deadlineText = findViewById(R.id.payment_to_pay_deadline)
        amountText = findViewById(R.id.payment_to_pay_amount)
        interestLabel = findViewById(R.id.payment_to_pay_interest_label)
        interestText = findViewById(R.id.payment_to_pay_interest)
        totalLabel = findViewById(R.id.payment_to_pay_total_label)
        totalText = findViewById(R.id.payment_to_pay_total)
        accountNumberText = findViewById(R.id.payment_to_pay_account_number)
        itemActionView = findViewById(R.id.payment_to_pay_copy)
        descriptionLabel = findViewById(R.id.payment_to_pay_description_label)
        descriptionText = findViewById(R.id.payment_to_pay_description)
    }

    /**
     * Each call flips the state. Folded details expand within the card and the arrow's description
     * becomes "collapse"; open details collapse and it becomes "expand".
     */
    fun handleClick() {
        // Only GONE counts as folded, so details that are INVISIBLE are treated as open and
        // collapsed.
        if (detailsLayout.visibility == View.GONE) {
            ViewAnimations.expand(detailsLayout, card)
            paymentActionView.contentDescription = context.getString(R.string.collapse_details)
        } else {
            ViewAnimations.collapse(detailsLayout)
            paymentActionView.contentDescription = context.getString(R.string.expand_details)
        }
        // The arrow rotates on both paths, so its direction matches the details only if the two
        // started in step.
        ViewAnimations.rotateArrow(paymentActionView)
    }
}
