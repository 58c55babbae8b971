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
    /**
     * None of these are set in this class. They must all be assigned before toggleDetails runs, or
     * it throws UninitializedPropertyAccessException.
     */
    lateinit var detailsLayout: RelativeLayout
    lateinit var iconView: ImageView
    lateinit var titleView: TextView
    lateinit var contentLayout: ConstraintLayout
    lateinit var dateView: TextView
    lateinit var amountView: TextView
    lateinit var nameView: TextView
    lateinit var statusView: TextView
    
    fun toggleDetails() {
        // True when the content is hidden now, so this call expands it.
        val isExpanded = contentLayout.visibility == View.GONE
        
        // Expanding the details and changing content description 
        // based on current state
        if (isExpanded) {
            // The outer details layout is passed with the content layout. Collapsing needs only
            // the content.
            ViewAnimations.expand(contentLayout, detailsLayout)
            iconView.contentDescription = context.getString(R.string.collapse_details)
        } else {
            ViewAnimations.collapse(contentLayout)
            iconView.contentDescription = context.getString(R.string.expand_details)
        }

        ViewAnimations.rotateArrow(iconView)
    }
}
