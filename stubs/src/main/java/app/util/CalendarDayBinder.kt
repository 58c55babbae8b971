// Stand-in for a part of the calendar view library com.github.evdevel.colorfulcalendar, which no Maven
// registry serves (the code names it app.util): written from the app's calls.
package app.util

import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.github.evdevel.colorfulcalendar.CalendarProperties
import com.github.evdevel.colorfulcalendar.R
import java.util.Calendar

/** Colours a day cell of the month grid. */
object CalendarDayBinder {
    /**
     * The day's own colour if it has one, else today's, the weekend's or the plain day colour. Days of
     * another month than monthIndex are faded to the highlight alpha.
     */
    fun pickTextColor(day: Calendar, properties: CalendarProperties, monthIndex: Int): Int {
        val color = properties.dayColors[day] ?: when {
            CalendarUtils.daysSinceEpoch(day) == CalendarUtils.daysSinceEpoch(properties.today) -> properties.todayColor
            day[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || day[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY -> properties.weekendColor
            else -> properties.dayColor
        }
        return if (day[Calendar.MONTH] == monthIndex) color
        else ColorUtils.setAlphaComponent(color, (properties.highlightAlpha * 255).toInt())
    }

    /** A plain cell: the day's number in pickTextColor, without a background. */
    fun bindDay(day: Calendar, view: View, properties: CalendarProperties, monthIndex: Int) {
        val dayText = view.findViewById<TextView>(R.id.day_text)
        dayText.setTextColor(pickTextColor(day, properties, monthIndex))
        dayText.background = null
    }
}
