/*
 * Turns a click into one of several actions chosen by an integer id: dialing a building or user
 * phone number, opening a URL, showing a registration status message, or adding a timetable entry
 * to the calendar. Each branch casts the untyped payload and extra to the types its action needs,
 * and outside calls go through IntentLauncher.
 */
package app.buildings.rooms

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.calendar.IntentLauncher
import app.calendar.localizeOrDefault
import app.calendar.parseDateTime
import extensions.showMessage
import app.calendar.getGenderedString
import timetable.TimetableEntry
import model.UserModel
import courses.registration.CourseRegistrationView
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.entities.phones.PhoneNumber
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

/**
 * Callers must pass a payload and extra of the types that the branch for actionId casts to,
 * because a wrong type fails with ClassCastException only when the view is clicked.
 */
class ActionClickListener(
    private val actionId: Int,
    private val payload: Any,
    /**
     * The second object the action works on, e.g. the fragment
     * for a phone number or the context for a URL
     */
    private val extra: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Ids 0 to 3 select fixed actions, and any other value falls to the user phone branch, so
        // an unknown id dials instead of failing.
        when (actionId) {
            // building phone number
            0 -> {
                val phoneNumber = payload as PhoneNumber
                val fragment = extra as BuildingFragment

                with(phoneNumber) {
                    // A null or empty number is skipped, and the let then unwraps the nullable
                    // property for the dial call.
                    if (!number.isNullOrEmpty()) {
                        number?.let { it1 ->
                            IntentLauncher.dialPhone(
                                fragment.requireContext(),
                                it1
                            )
                        }
                    }
                }
            }
            // link in an expandable info view
            1 -> {
                val url = payload as String
                val context = extra as Context
                IntentLauncher.openUrl(context, url)
            }
            // registration status message
            2 -> {
                val view = payload as CourseRegistrationView
                val registrationStatus = extra as UserRegistrationStatus
                // The shown text depends on the status value and is gendered for the current user,
                // who must be set, or the !! throws.
                view.binding.root.showMessage(
                    view.context.getGenderedString(UserModel.current!!,
                        UserRegistrationStatus.getValue(registrationStatus))
                )
            }
            // timetable entry added to the calendar
            3 -> {
                val timetableEntry = payload as TimetableEntry
                val context = extra as Context
                val title = localizeOrDefault("", timetableEntry.course?.name)
                val subtitle = localizeOrDefault("", timetableEntry.course?.classTypeName)
                // A part that comes out null is dropped before joining, so parts "Math" and
                // "Lecture" give "Math - Lecture", and a single part has no separator.
                val name = TextUtils.join(" - ", listOfNotNull(title, subtitle))
                val locationName = localizeOrDefault("", timetableEntry.building?.name)
                val roomNumber = timetableEntry.building?.roomNumber
                val location = TextUtils.join(" - ", listOfNotNull(locationName, roomNumber))
                val start = parseDateTime(0L, timetableEntry.startTime)
                val end = parseDateTime(0L, timetableEntry.endTime)

                IntentLauncher.addCalendarEvent(name, location, start, end, context)
            }
            // user phone number
            else -> {
                val number = payload as String
                val fragment = extra as UserDisplayFragment
                // A blank number, such as one of spaces only, is not dialed.
                if (!number.isBlank()) {
                    IntentLauncher.dialPhone(fragment.requireContext(), number)
                }
            }
        }
    }
}
