package ui2

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.installments.ui.InstallmentPlanView
import app.plans.PlanChoiceClickListener
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView
import app.calendar.ViewAnimations
import app.calendar.getLocalizedText

/**
 * Handles two unrelated clicks chosen by kind: 0 toggles a collapsible description, any other
 * value opens the installment plan choice dialog. The container must match the kind or the cast
 * throws.
 */
class DescriptionOrPaymentClickListener(
    private val kind: Int,
    private val container: ViewGroup
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (kind == 0) {
            val description = container as CollapsibleDescriptionView
            with(description) {
                // Non-collapsible descriptions ignore clicks entirely.
                if (description.isCollapsible) {
                    with(description.binding) {
                        val clickable = listOf<View>(textViewDescription, textViewDescriptionShort, btnMoreDescription)
                        // Clicks are disabled for the whole animation so a second tap cannot start
                        // an opposite animation midway; the end listeners re-enable them.
                        clickable.clickableSet(false)
                        // A visible "more" button means the short text is showing, so this click
                        // shows the full text.
                        if (btnMoreDescription.visibility == View.VISIBLE) {
                            ViewAnimations.collapse(
                                textViewDescription,
                                listener = CollapseAnimationListener(description, clickable),
                                endHeight = textViewDescriptionShort.measuredHeight
                            )
                            // The short text stays INVISIBLE rather than GONE so it keeps its
                            // measured height, which both animations use as their target height.
                            textViewDescriptionShort.visibility = View.INVISIBLE
                        } else {
                            ViewAnimations.expand(
                                textViewDescription,
                                root,
                                listener = ExpandAnimationListener(description, clickable),
                                height = textViewDescriptionShort.measuredHeight
                            )
                        }
                    }
                }
            }
        } else {
            PlanChoiceClickListener(container as InstallmentPlanView).onClick(v)
        }
    }

    private fun List<View>.clickableSet(enabled: Boolean) {
        this.forEach { it.isClickable = enabled }
    }
}
