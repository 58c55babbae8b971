// Stand-in for the calendar view library com.github.evdevel.colorfulcalendar, which no Maven registry
// serves: written from the app's calls, with only what the app uses.
package com.github.evdevel.colorfulcalendar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.calendar2.CalendarPagerAdapter
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * A month calendar: a header with the shown month and arrows to the previous and next month, the
 * weekdays' names, and a pager of month grids (CalendarPagerAdapter), 11 months either side of today's.
 * Its looks come from the CalendarView attributes (CalendarProperties); the listeners set in the
 * properties are told of a day's click and of a change of month.
 */
open class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /** Told of a click on a day of the shown month. */
    interface OnDayClickListener {
        fun onDayClick(day: Calendar)
    }

    /** Told when another month is shown. */
    interface OnPageChangeListener {
        fun onPageChange()
    }

    val properties: CalendarProperties
    private val title = TextView(context)
    private val pager = ViewPager(context)
    private var shownPage = CURRENT_MONTH_PAGE

    init {
        orientation = VERTICAL
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarView, defStyle, 0)
        properties = CalendarProperties(context, typedArray, this)
        typedArray.recycle()
        setBackgroundColor(properties.backgroundColor)

        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        val previous = ImageButton(context).apply {
            setImageDrawable(properties.previousIcon)
            setBackgroundColor(0)
            setOnClickListener { showPreviousMonth() }
        }
        val next = ImageButton(context).apply {
            setImageDrawable(properties.nextIcon)
            setBackgroundColor(0)
            setOnClickListener { showNextMonth() }
        }
        title.gravity = Gravity.CENTER
        title.setTextColor(properties.titleColor)
        header.addView(previous)
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(next)
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val weekdays = LinearLayout(context)
        val names = DateFormatSymbols.getInstance().shortWeekdays
        val firstDay = properties.today.firstDayOfWeek
        for (i in 0 until 7) {
            weekdays.addView(TextView(context).apply {
                text = names[(firstDay - 1 + i) % 7 + 1]
                gravity = Gravity.CENTER
                setTextColor(properties.weekdayColor)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(weekdays, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // six rows of day cells
        val height = (6 * CELL_HEIGHT_DP * resources.displayMetrics.density).toInt()
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, height))
        pager.adapter = CalendarPagerAdapter(context, properties)
        pager.currentItem = CURRENT_MONTH_PAGE
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val listener = if (position < shownPage) properties.onPreviousPageChangeListener
                    else properties.onForwardPageChangeListener
                shownPage = position
                showTitle()
                listener?.onPageChange()
            }
        })
        showTitle()
    }

    fun showPreviousMonth() {
        pager.currentItem = pager.currentItem - 1
    }

    fun showNextMonth() {
        pager.currentItem = pager.currentItem + 1
    }

    /** Draws the months again from the properties' events, loading those not loaded; clearSelection also forgets the picked day. */
    fun refresh(clearSelection: Boolean) {
        if (clearSelection) {
            properties.selectedDate = null
            properties.selectedView = null
        }
        pager.adapter?.notifyDataSetChanged()
    }

    private fun showTitle() {
        val month = properties.newCalendar().apply { add(Calendar.MONTH, shownPage - CURRENT_MONTH_PAGE) }
        title.text = SimpleDateFormat("LLLL yyyy").format(month.time)
    }

    private companion object {
        const val CURRENT_MONTH_PAGE = 11
        const val CELL_HEIGHT_DP = 48
    }
}
