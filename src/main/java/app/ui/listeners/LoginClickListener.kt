/*
 * Dispatches a click by clickAction: 0 starts the login flow on a LoginActivity, 1 runs a
 * no-argument function, and any other value makes a CourseFragment load the following week, with
 * the loader deferred until the fragment is started.
 */
package app.ui.listeners

import pl.edu.velvaro.mobilny.R
import android.view.View
import java.util.Calendar
import lifecycle.getLifecycleScope
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.course.CourseFragment
import ui2.CourseWeekLoader

class LoginClickListener(private val target: Any, private val clickAction: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when(clickAction) {
            0 -> (target as LoginActivity).startLoginFlow()
            1 -> (target as Function0<Unit>).invoke()
            else -> {
                (target as CourseFragment).apply {
                    setRefreshing(true)

                    // Adding seven days to today lands in the next week, e.g. a Wednesday gives
                    // the following Wednesday.
                    val nextWeek = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 7) }
                    getLifecycleScope().launchWhenStarted(CourseWeekLoader(nextWeek, this, R.id.timetable_chooser_next_week))

                    setRefreshing(false)
                }
            }
        }
    }
}
