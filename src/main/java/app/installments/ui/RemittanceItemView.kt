/*
 * Expandable remittance row that inflates nothing itself. Its child views are lateinit fields
 * assigned from outside. toggleDetails needs detailsLayout, topLayout and icon to be set first, or
 * it throws UninitializedPropertyAccessException.
 */
package app.installments.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.ViewAnimations
import pl.edu.velvaro.mobilny.R

class RemittanceItemView(
    context: Context?,
    attrs: AttributeSet?,
    defStyle: Int
): RelativeLayout(context, attrs, defStyle) {
    lateinit var topLayout: RelativeLayout
    lateinit var icon: ImageView
    lateinit var remainingLabel: TextView
    lateinit var detailsLayout: ConstraintLayout
    lateinit var dateText: TextView
    lateinit var amountText: TextView
    lateinit var descriptionText: TextView
    lateinit var remainingAmount: TextView
    
    fun toggleDetails() {
        // GONE means the details are hidden, so this call expands them. Here the expand animation
        // is given topLayout instead of a card.
        val isExpanded = detailsLayout.visibility == View.GONE
        
        // Expanding the details and changing content description 
        // based on current state
        if (isExpanded) {
            ViewAnimations.expand(detailsLayout, topLayout)
            icon.contentDescription = context.getString(R.string.collapse_details)
        } else {
            ViewAnimations.collapse(detailsLayout)
            icon.contentDescription = context.getString(R.string.expand_details)
        }

        ViewAnimations.rotateArrow(icon)
    }
}
