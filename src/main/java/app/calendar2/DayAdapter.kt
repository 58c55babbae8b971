/*
 * Adapter for a month grid that turns each Date into a day cell: it writes the day number, shows
 * up to four event drawables from properties.events, dims icons of days outside monthIndex, and
 * either tints today's background or hands styling to CalendarDayBinder.bindDay. Each cell's
 * Calendar is kept as the view tag, and DayClickListener reads monthIndex to ignore taps on other
 * months' days.
 */
package app.calendar2

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.CalendarDayBinder
import app.util.CalendarUtils
import com.github.evdevel.colorfulcalendar.R
import com.github.evdevel.colorfulcalendar.CalendarProperties
import java.util.Calendar
import java.util.Date

class DayAdapter(
    context: Context, private val properties: CalendarProperties,
    days: ArrayList<Date?>, monthIndex: Int
) : ArrayAdapter<Date?>(context, R.layout.day_view, days) {
    private val inflater: LayoutInflater
    val monthIndex: Int
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var v = convertView
        if (v == null) {
            v = inflater.inflate(R.layout.day_view, parent, false)
        }
        val d = v!!.findViewById<TextView>(R.id.day_text)
        val plusMore = v.findViewById<ImageView>(R.id.plus_more)
        val icons = listOf(
            v.findViewById<ImageView>(R.id.icon1),
            v.findViewById(R.id.icon2),
            v.findViewById(R.id.icon3),
            v.findViewById(R.id.icon4)
        )
        val calendarUsed = properties.newCalendar()
        // Items are asserted non-null, so a null entry in days throws here.
        calendarUsed.time = getItem(position)!!
        v.tag = calendarUsed
        // Null when the day has no entry in properties.events; otherwise the list's size decides
        // which icon slots and the plus-more marker show.
        val draw = properties.events[calendarUsed]
        val m = properties.highlightAlpha
        // Calendar.MONTH is 0-based like the normalized monthIndex, so leading and trailing days
        // of neighbouring months get icons at properties.highlightAlpha.
        val shouldDimDrawable = calendarUsed[Calendar.MONTH] != monthIndex
        // A recycled cell starts with its marker hidden; the branches below show what this day has.
        plusMore.visibility = View.GONE
        if (draw == null) {
            for (icon in icons) {
                icon.visibility = View.GONE
            }
        } else {
            // Slots past the list's end are GONE; a two-item list fills icon1 and icon2 and
            // removes icon3 and icon4, and an empty list hides all four.
            for (i in 0..3) {
                if (draw.size <= i) {
                    icons[i].visibility = View.GONE
                    continue
                }
                val currentDrawable = icons[i]
                currentDrawable.setImageDrawable(draw[i])
                currentDrawable.visibility = View.VISIBLE
                currentDrawable.alpha = if (shouldDimDrawable) m else 1f
            }
            // INVISIBLE rather than GONE keeps the fourth slot and the marker taking up their
            // space in the layout.
            if (draw.size == 3) {
                icons[3].visibility = View.INVISIBLE
                plusMore.visibility = View.INVISIBLE
            }
        }
        // With more than four drawables, the fourth slot gives way to the plus-more marker tinted
        // with properties.weekendColor.
        if (draw != null && draw.size > 4) {
            // With five drawables the loop already filled all four slots, so this hides the fourth
            // to leave three icons and the marker; exactly four shows all four with no marker.
            icons[3].visibility = View.INVISIBLE
            plusMore.visibility = View.VISIBLE
            plusMore.setColorFilter(properties.weekendColor, PorterDuff.Mode.MULTIPLY)
            plusMore.alpha = if (shouldDimDrawable) m else 1f
        }
        // today's cell gets the highlighted background
        if (CalendarUtils.daysSinceEpoch(calendarUsed) == CalendarUtils.daysSinceEpoch(
                properties.newCalendar()
            )
        ) {
            // Here the colour picked for the day tints the background, while the text itself takes
            // properties.selectedTextColor.
            val color = CalendarDayBinder.pickTextColor(calendarUsed, properties, calendarUsed[Calendar.MONTH])
            val dayText = v.findViewById<TextView>(R.id.day_text)
            val background = ContextCompat.getDrawable(properties.context, R.drawable.background)
            background?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)

            dayText.background = background
            dayText.setTextColor(properties.selectedTextColor)
        } else {
            CalendarDayBinder.bindDay(
                calendarUsed,
                v,
                properties,
                monthIndex
            )
        }
        // Set after either branch has styled the cell, so a recycled view always shows this
        // position's day number.
        d.text = calendarUsed[Calendar.DAY_OF_MONTH].toString()
        val dimView = v.findViewById<View>(R.id.dimView)
        // dimView gets properties.selectedBackgroundColor on every bind, whichever branch ran
        // above.
        dimView.setBackgroundColor(properties.selectedBackgroundColor)
        return v
    }

    init {
        // Folds the index into 0..11 to match Calendar.MONTH; for example -1 becomes 11 and 12
        // becomes 0.
        this.monthIndex = (monthIndex + 12) % 12
        inflater = LayoutInflater.from(context)
    }
}
