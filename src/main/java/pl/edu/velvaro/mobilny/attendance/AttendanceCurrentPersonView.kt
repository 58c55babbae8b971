/*
 * Inflates the current-person card layout into this ConstraintLayout and exposes its term and
 * username text views through a TextPairBinding. All lookups run in the constructor, so a layout
 * that lacks any required view fails at construction rather than later, when the binding is used.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.ui.binding.TextPairBinding
import pl.edu.velvaro.mobilny.R
import views.ViewLookup

class AttendanceCurrentPersonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0) {
    /**
     * Holds the term text first and the username text second; it is set once in init and never
     * replaced.
     */
    val binding: TextPairBinding

    init {
        // The layout is inflated with attachToRoot false and then added explicitly, so the
        // inflated root becomes the single child of this layout.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.current_person_view, this, false)
        addView(view)
        val cardId = R.id.card_current_person
        // Each lookup throws a NullPointerException that names the full resource name of the
        // missing id. The card and both guidelines are not kept, but their lookups still make
        // construction fail if they are absent.
        val card =
            ViewLookup.find<CardView>(view, R.id.card_current_person) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(cardId))
            )
        val centerGuidelineId = R.id.guideline_center
        val centerGuideline =
            ViewLookup.find<Guideline>(view, R.id.guideline_center) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(centerGuidelineId))
            )
        val leftGuidelineId = R.id.guideline_center_left
        val leftGuideline =
            ViewLookup.find<Guideline>(view, R.id.guideline_center_left) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(leftGuidelineId))
            )
        val termTextId = R.id.text_current_person_term
        val termText =
            ViewLookup.find<TextView>(view, R.id.text_current_person_term) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(termTextId))
            )
        val usernameTextId = R.id.text_current_person_username
        val usernameText =
            ViewLookup.find<TextView>(view, R.id.text_current_person_username) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(usernameTextId))
            )
        val root = view as ConstraintLayout
        binding = TextPairBinding(
            termText,
            usernameText
        )
    }
}
