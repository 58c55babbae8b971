/*
 * Feeds the profile's timetable list. Callers fill the five public lists with headers and entries,
 * and setRange picks which list is shown. getView inflates a header or entry layout by the item's
 * class and gives every entry row the shared click listener.
 */
package display

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.calendar.formatTimeRange
import items.HeaderItem
import items.TimetableEntryItem
import pl.edu.velvaro.mobilny.R

/** The profile's timetable rows: one list per range, the chosen range shown. */
class UserDisplayAdapter(private val context: Context) : BaseAdapter() {
    enum class DisplayRange { TODAY, TOMORROW, WEEK, NEXT_WEEK, SELECTED_WEEK }

    /**
     * Callers fill these lists directly. After changing the shown list they must call
     * notifyDataSetChanged, which only setRange does here.
     */
    val todayItems = ArrayList<Any>()
    val tomorrowItems = ArrayList<Any>()
    val weekItems = ArrayList<Any>()
    val nextWeekItems = ArrayList<Any>()
    val selectedWeekItems = ArrayList<Any>()

    private var range = DisplayRange.TODAY
    private var listener: View.OnClickListener? = null

    private fun items(range: DisplayRange) = when (range) {
        DisplayRange.TODAY -> todayItems
        DisplayRange.TOMORROW -> tomorrowItems
        DisplayRange.WEEK -> weekItems
        DisplayRange.NEXT_WEEK -> nextWeekItems
        DisplayRange.SELECTED_WEEK -> selectedWeekItems
    }

    fun setRange(range: DisplayRange) {
        this.range = range
        notifyDataSetChanged()
    }

    fun hasItems(range: DisplayRange) = items(range).isNotEmpty()

    fun setListener(listener: View.OnClickListener) {
        this.listener = listener
    }

    override fun getCount() = items(range).size

    override fun getItem(position: Int): Any = items(range)[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getViewTypeCount() = 2

    /**
     * Two view types keep recycled views apart, so convertView always has the layout that matches
     * the item.
     */
    override fun getItemViewType(position: Int) = if (getItem(position) is HeaderItem) 0 else 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        val inflater = LayoutInflater.from(context)
        if (item is HeaderItem) {
            val view = convertView ?: inflater.inflate(R.layout.user_timetable_header, parent, false)
            view.findViewById<TextView>(R.id.title).text = item.text
            return view
        }
        // Anything that is not a HeaderItem must be a TimetableEntryItem, or this cast throws.
        item as TimetableEntryItem
        val view = convertView ?: inflater.inflate(R.layout.user_timetable_item, parent, false)
        view.findViewById<TextView>(R.id.title).text = "${item.courseName} - ${item.classType}"
        // listOfNotNull drops a null time range. For example, building B1, room 101 and a range R
        // give "R, B1 101"; with no range the result is just "B1 101".
        view.findViewById<TextView>(R.id.subtitle).text =
            listOfNotNull(formatTimeRange(item.startTime, item.endTime), "${item.buildingName} ${item.roomNumber}".trim())
                .joinToString(", ")
        // The entry sits in the tag so the shared listener can tell which row was clicked.
        view.tag = item
        view.setOnClickListener(listener)
        return view
    }
}
