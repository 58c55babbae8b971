/*
 * Routes a click on a course registration row or a test node to its action, chosen by kind. A
 * course row hands its pin callback a bundle under the key CartUnregisterJob reads; a test node
 * opens or closes its chart container and rotates its arrow icon.
 */
package courses.registration

import android.view.View
import android.view.ViewGroup
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView
import app.calendar.ViewAnimations
import util.buildBundle

// kind 0: owner is a CourseRegistrationItemView, otherwise a TestNodeInfoView
class ViewClickHandler(val kind: Int, val owner: ViewGroup) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val courseRegistrationItemView = owner as CourseRegistrationItemView
                courseRegistrationItemView
                    .onPinClickHandler
                    .invoke(buildBundle(
                    "CART_ITEM_COURSE_REGISTRATION" to courseRegistrationItemView.registrationDetails
                ))
            }
            else -> {
                val testNodeInfoView = owner as TestNodeInfoView
                // Only GONE counts as closed, so any other visibility, INVISIBLE included, leads
                // to a collapse.
                if (testNodeInfoView.chartContainer.visibility == View.GONE) {
                    ViewAnimations.expand(
                        testNodeInfoView.chartContainer,
                        parentView = testNodeInfoView
                    )
                } else {
                    ViewAnimations.collapse(testNodeInfoView.chartContainer)
                }

                // The arrow turns in both branches, keeping it in step with each open and close.
                ViewAnimations.rotateArrow(testNodeInfoView.iconView)
            }

        }
    }
}
