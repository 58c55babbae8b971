package app.evdatra

import android.view.View
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.R
import courses.registration.CourseRegistrationView
import timetableview.TimetableFilter
import timetableview.TimetableView

/**
 * Shared click listener; [kind] selects the action:
 *
 *  - 0: invokes [target] as a `Function0` when it is not null.
 *  - 1: shows a message for a [CourseRegistrationView].
 *  - any other: switches a [TimetableView] to tomorrow.
 */
class ActionClickListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // Because of the nullable cast, a null target makes kind 0 do nothing. A non-null
            // target that is not a function throws.
            0 -> (target as Function0<*>?)?.invoke()
            1 -> {
                // The other kinds cast without a null check, so target must be non-null and of the
                // matching view type.
                val warning = target as CourseRegistrationView
                FragmentNavigation.showMessage(
                    warning.context,
                    warning.context.getString(
                        R.string.usos_not_downloaded_course_weekly_schedule,
                    ),
                )
            }
            else -> {
                val timetable = target as TimetableView
                timetable.onFilterChanged(TimetableFilter.TOMORROW)
            }
        }
    }
}
