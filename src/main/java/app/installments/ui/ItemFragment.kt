/*
 * Collapsible payment-item card. Construction inflates the layout, caches the summary row and the
 * detail fields, and sends taps on the summary to SummaryTitleListener and taps on the details to
 * MultiClickListener, both holding this view. toggleDetails animates the details open or shut, and
 * reload simply calls it. setAccessibilityTitle sets the description of the whole card.
 */
package app.installments.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.ViewAnimations
import app.paymentitems.SummaryTitleListener
import app.ui.listeners.MultiClickListener
import pl.edu.velvaro.mobilny.R

class ItemFragment(
    context: Context
): RelativeLayout(context, null, 0) {
    val card: CardView
    val contentLayout: ConstraintLayout
    val iconView: ImageView
    val titleView: TextView
    val dateView: TextView
    val amountView: TextView
    val statusView: TextView
    val dueView: TextView
    val noteView: TextView
    val actionView: TextView
    
    init {
        LayoutInflater.from(context).inflate(R.layout.payment_item_fragment, this)
        card = findViewById(R.id.card_view_payment_item)
        val summaryLayout = findViewById<LinearLayout>(R.id.payment_item_summary).also {
            // contentLayout is found from the whole view, not from the summary row. The detail
            // fields below are then looked up inside contentLayout.
            contentLayout = findViewById(R.id.constraint_layout_login_payment_item)
            iconView = it.findViewById(R.id.expand_payment_item_icon)
            titleView = it.findViewById(R.id.payment_item_label)
            dateView = contentLayout.findViewById(R.id.payment_item_date)
            amountView = contentLayout.findViewById(R.id.payment_item_amount)
            statusView = contentLayout.findViewById(R.id.payment_item_status)
            dueView = contentLayout.findViewById(R.id.payment_item_due)
            noteView = contentLayout.findViewById(R.id.payoff_plan_note)
            actionView = contentLayout.findViewById(R.id.payment_item_action)
        }

        // The icon starts with the expand wording, and toggleDetails swaps it whenever it opens or
        // closes the details.
        iconView.contentDescription = context.getString(R.string.expand_details)
        summaryLayout.setOnClickListener(
            SummaryTitleListener(this, 1)
        )

        contentLayout.setOnClickListener(
            MultiClickListener(this, 2)
        )

    }

    fun toggleDetails() {
        // True when the details are GONE, so this call expands them; the expand animation is also
        // given the card.
        val isExpanded = contentLayout.visibility == View.GONE
        
        // Expanding the details and changing content description 
        // based on current state
        if (isExpanded) { 
            ViewAnimations.expand(contentLayout, card)
            iconView.contentDescription = context.getString(R.string.collapse_details)
        } else {
            ViewAnimations.collapse(contentLayout)
            iconView.contentDescription = context.getString(R.string.expand_details)
        }

        // The arrow turns on every call, so any other path that changes the details' visibility
        // would leave it pointing the wrong way.
        ViewAnimations.rotateArrow(iconView)
    }

    /** A tap on the details (MultiClickListener kind 2) folds them, as a tap on the summary does. */
    fun reload() = toggleDetails()

    /**
     * Sets the description on the card as a whole; null clears it.
     */
    fun setAccessibilityTitle(title: String?) {
        contentDescription = title
    }
}
