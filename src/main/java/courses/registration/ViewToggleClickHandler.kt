/*
 * Handles taps for a course registration row or a test node, chosen by kind as in
 * ViewClickHandler. A course row only gets a hint message; a test node toggles its chart
 * container, sets the icon's accessibility label to the action the next tap will perform, and
 * rotates the icon.
 */
package courses.registration

import android.view.View
import android.view.ViewGroup
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView
import app.calendar.FragmentNavigation
import app.calendar.ViewAnimations

class ViewToggleClickHandler(val kind: Int, val owner: ViewGroup) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val view = owner as CourseRegistrationItemView

                FragmentNavigation.showMessage(view.context,view.context.getString(R.string.courses_arrows_hint))
            }
            else -> {
                val view = owner as TestNodeInfoView
                val isCollapsed = view.chartContainer.visibility == View.GONE
                val icon = view.iconView

                if (isCollapsed) {
                    ViewAnimations.expand(
                        view.chartContainer,
                        parentView = view
                    )
                    icon.contentDescription = view.context.getString(R.string.collapse)
                    // Only the expanding branch calls refresh, so the chart content is refreshed
                    // each time it opens and left as is when it closes.
                    view.refresh()
                } else {
                    ViewAnimations.collapse(view.chartContainer)
                    icon.contentDescription = view.context.getString(R.string.expand)
                }

                ViewAnimations.rotateArrow(icon)
            }
        }
    }
}
