/*
 * Dispatches a click by clickAction, casting target to the type each branch needs: 0 opens a
 * feedback email from a LoginActivity, 1 adds the course to the calendar, 2 toggles a remittance
 * item's details, and others run a function.
 */
package app.ui.listeners

import android.view.View
import app.calendar.IntentLauncher
import app.installments.ui.RemittanceItemView
import lifecycle.getLifecycleScope
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.course.CourseFragment
import ui2.addCourseToCalendar

class RetryClickListener(private val target: Any, private val clickAction: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when(clickAction) {
            0 -> IntentLauncher.sendEmail(target as LoginActivity, "feedback@mobile-app.example")
            1 -> {
                val fragment = target as CourseFragment
                // The suspend call waits until the fragment is started and is cancelled if the
                // fragment is destroyed.
                fragment.getLifecycleScope().launchWhenStarted { fragment.addCourseToCalendar() }
            }
            2 -> (target as RemittanceItemView).toggleDetails()
            else -> (target as Function0<Unit>).invoke()
        }
    }
}
