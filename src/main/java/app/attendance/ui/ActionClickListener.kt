/*
 * Runs one of three click behaviours chosen by the integer action, casting target and payload to
 * the types that branch expects. Action 0 saves an attendance list in the fragment's lifecycle
 * scope, action 1 opens a calendar entry dialog, and any other value calls target as a callback
 * with a registration round.
 */
package app.attendance.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.calendar.support.EntryAdapter
import java.io.Serializable
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceListModel
import pl.edu.velvaro.mobilny.calendar.CalendarEntryDialogFragment
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound

// One listener for several screens; [action] selects what a click does.
class ActionClickListener(
    private val action: Int,
    private val payload: Serializable,
    private val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // If action does not match the runtime types of target and payload, the click throws
        // ClassCastException; construction itself checks nothing.
        when (action) {
            0 -> {
                val fragment = target as AttendanceFragment
                val list = payload as AttendanceListModel
                fragment.lifecycleScope.launch { fragment.saveAttendanceList(list.list) }
            }
            1 -> {
                val adapter = target as EntryAdapter
                val entry = payload as CalendarEntry
                // runCatching discards any exception from creating or showing the dialog, so a
                // failed show does nothing.
                runCatching {
                    CalendarEntryDialogFragment(entry)
                        .show(adapter.fragment.parentFragmentManager, "calendarEntry")
                }
            }
            else -> {
                // Erasure means only the Function1 shape is checked here, not its parameter type.
                val cb = target as (round: RegistrationRound) -> Unit
                val round = payload as RegistrationRound
                cb(round)
            }
        }
    }
}
