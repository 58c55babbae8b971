/*
 * Builds an alert dialog for one calendar entry. onCreateDialog inflates the layout and fills it
 * only when the entry is non-null: type colour as background, a start and end time range, the
 * localized name, and either a description or a type label. It also attaches an EntryClickListener
 * to the x button. Without an attached activity it throws IllegalStateException.
 */
package pl.edu.velvaro.mobilny.calendar

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.calendar.support.DateFormatter
import app.calendar.support.EntryClickListener
import app.calendar.support.EntryTypeResources
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntryType
import app.calendar.getLocalizedText
import app.calendar.parseCalendar

class CalendarEntryDialogFragment @JvmOverloads constructor(
    @JvmField val entry: CalendarEntry? = null
) : DialogFragment() {
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity is null when the fragment is not attached; the elvis operator at the end turns
        // that case into an exception instead of returning no dialog.
        return activity?.let {
            val inflater = it.layoutInflater
            val builder = AlertDialog.Builder(it)
            // Inflated with a null parent, which is why the InflateParams lint warning is
            // suppressed above.
            val dialogLayout =
                inflater.inflate(R.layout.dialog_calendar_entry, null)
                        as ViewGroup
            // With a null entry the bare layout is still shown, with its fields left unfilled.
            if (entry != null) {

                val entryType: CalendarEntryType = entry.entryType
                dialogLayout.setBackgroundColor(
                    EntryTypeResources.getEntryColor(
                        entryType,
                        dialogLayout.context
                    )
                )
                dialogLayout.contentDescription =
                    dialogLayout.context.getString(R.string.cal_cd_more_info)
                // Each side falls back to an empty string when parseCalendar returns null, so a
                // missing start date gives " - 12.03 14:00".
                dialogLayout.findViewById<TextView>(R.id.dialog_time).text =
                    "${
                        parseCalendar(entry.startDate)?.let { cal ->
                            DateFormatter.formatDate(cal, "", "dd.MM HH:mm")
                        } ?: ""
                    } - ${
                        parseCalendar(entry.endDate)?.let { cal ->
                            DateFormatter.formatDate(cal, "", "dd.MM HH:mm")
                        } ?: ""
                    }"
                dialogLayout.findViewById<TextView>(
                    R.id.dialog_name
                ).text = getLocalizedText(entry.name)

                val descriptionTextView =
                    dialogLayout.findViewById<TextView>(R.id.dialog_description)
                val entryType1 = entry.entryType
                // Only the three registration types show the entry's own description; every other
                // type shows the generic label for its type.
                val descriptionText =
                    if (listOf(
                            CalendarEntryType.REGISTRATION,
                            CalendarEntryType.TOKEN_REGISTRATION,
                            CalendarEntryType.EXAM_REGISTRATION
                        )
                            .contains(entryType1)
                    ) {
                        // Any exception thrown while reading description becomes null, which is
                        // then passed to getLocalizedText.
                        getLocalizedText(entry.runCatching { description }.getOrNull())
                    } else {
                        // resources is nullable here; without it the description text is empty.
                        dialogLayout.context.resources?.let { resources ->
                            EntryTypeResources.getEntryLabel(
                                entry.entryType,
                                resources
                            )
                        } ?: ""
                    }
                descriptionTextView.text = descriptionText

                dialogLayout.findViewById<ImageButton>(R.id.dialog_x_button)
                    .setOnClickListener(
                        EntryClickListener(entry, dialogLayout.context)
                    )
            }
            // The view is set whether or not an entry was given.
            builder.setView(dialogLayout)
            builder.create()
        } ?: throw IllegalStateException("no activity")
    }
}
