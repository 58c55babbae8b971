/*
 * Holds the settings and mutable state that a CalendarView shares with its helpers. Colors and
 * icons are read once from styled attributes, with platform or bundled defaults. Alongside them
 * sit the listeners, the current selection, the async-loading state and the per-day events and
 * colors. The date bounds are derived from today at midnight, eleven months on either side. The
 * events and dayColors setters turn each key into a start-of-day copy, so stored keys never carry
 * a time of day.
 */
package com.github.evdevel.colorfulcalendar

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.util.CalendarUtils
import java.util.ArrayList
import java.util.Calendar

class CalendarProperties(val context: Context, typedArray: TypedArray, val calendarView: CalendarView) {
    val titleColor: Int = typedArray.getColor(R.styleable.CalendarView_titleTextColor, ContextCompat.getColor(context, android.R.color.black))
    val weekdayColor: Int = typedArray.getColor(R.styleable.CalendarView_weekdayTextColor, ContextCompat.getColor(context, android.R.color.black))
    val todayColor: Int = typedArray.getColor(R.styleable.CalendarView_todayTextColor, ContextCompat.getColor(context, android.R.color.holo_blue_dark))
    /**
     * If the attribute gives no drawable, the bundled chevron is loaded instead; the non-null
     * assertion throws if that resource cannot be loaded either.
     */
    val previousIcon: Drawable = typedArray.getDrawable(R.styleable.CalendarView_previousIcon) ?: context.getDrawable(R.drawable.ic_chevron_left)!!
    val nextIcon: Drawable = typedArray.getDrawable(R.styleable.CalendarView_nextIcon) ?: context.getDrawable(R.drawable.ic_chevron_right)!!
    val dayColor: Int = typedArray.getColor(R.styleable.CalendarView_dayTextColor, ContextCompat.getColor(context, android.R.color.black))
    val selectedTextColor: Int = typedArray.getColor(R.styleable.CalendarView_selectedTextColor, ContextCompat.getColor(context, android.R.color.white))
    val weekendColor: Int = typedArray.getColor(R.styleable.CalendarView_weekendTextColor, ContextCompat.getColor(context, android.R.color.black))
    val backgroundColor: Int = typedArray.getColor(R.styleable.CalendarView_backgroundColor, ContextCompat.getColor(context, android.R.color.transparent))
    val selectedBackgroundColor: Int = typedArray.getColor(R.styleable.CalendarView_selectedBackgroundColor, ContextCompat.getColor(context, android.R.color.black))
    /**
     * OR-ing with 0xffffff sets every RGB bit and keeps only the attribute's alpha, so 0x80336699
     * becomes 0x80ffffff; highlightAlpha reads that alpha back as a fraction of 256.
     */
    val highlightColor: Int = typedArray.getColor(R.styleable.CalendarView_highlightColor, ContextCompat.getColor(context, R.color.colorPrimarySkin)) or 0xffffff
    var onPreviousPageChangeListener: CalendarView.OnPageChangeListener? = null
    var onForwardPageChangeListener: CalendarView.OnPageChangeListener? = null
    var onDayClickListener: CalendarView.OnDayClickListener? = null
    var selectedDate: Calendar? = null
    var selectedView: View? = null
    /**
     * Emptied by AsyncCalendarView.clearEvents together with events and dayColors.
     */
    val pendingEvents = ArrayList<Any?>()
    /**
     * AsyncCalendarView sets this to true in its init block.
     */
    var asyncLoading = false
    var eventLoadHandler: AsyncCalendarView.EventLoadHandler? = null
    /**
     * Returns a new day `Calendar`
     *
     * @return a new day `Calendar`
     */
    fun newCalendar(): Calendar {
        // Returns a clone, so callers can shift the result, as minDate and maxDate do by adding
        // months, without moving the shared today, which is captured once when these properties
        // are built.
        return today.clone() as Calendar
    }
    /**
     * Returns the current day at midnight
     *
     * @return the current day at midnight
     */
    val today: Calendar = Calendar.getInstance().also { CalendarUtils.clearTime(it) }

    /**
     * Returns the alpha component of the highlight color
     *
     * @return the alpha component of the highlight color
     */
    val highlightAlpha: Float = Color.alpha(highlightColor) / 256f
    /**
     * Returns the minimum date of the calendar
     *
     * @return minimum date
     */
    val minDate: Calendar = newCalendar().apply { add(Calendar.MONTH, -11) }
    /**
     * Returns the maximum date of the calendar
     *
     * @return maximum date
     */
    val maxDate: Calendar = newCalendar().apply { add(Calendar.MONTH, 11) }

    /**
     * Example: a key at 14:30 becomes a new Calendar at 00:00 of the same day, and the caller's
     * instance is left as it was. If two keys fall on the same day, mapKeys keeps the value of the
     * later entry.
     */
    var events = emptyMap<Calendar, List<Drawable>>()
        set(value) {
            // keys are copied and cut to the day before they are hashed
            field = value.mapKeys { (it.key.clone() as Calendar).also { key -> CalendarUtils.clearTime(key) } }
        }

    /**
     * Normalized exactly like events, so a day's color and drawables are stored under equal
     * midnight keys.
     */
    var dayColors = emptyMap<Calendar, Int>()
        set(value) {
            field = value.mapKeys { (it.key.clone() as Calendar).also { key -> CalendarUtils.clearTime(key) } }
    }

}
