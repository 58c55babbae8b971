/*
 * Adapts a generic list so that AttendanceListItem entries render as AttendanceListItemView rows,
 * while every other item type falls through to GenericListAdapter. getItemViewType tags these
 * items with 2, and onCreateViewHolder builds the custom view for 2. onBindViewHolder then fills
 * that view and routes clicks to onListClick with the list, its course unit and its class type.
 */
package app.attendance.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.ListItem
import app.calendar.formatDate
import app.calendar.getLocalizedText
import app.calendar.parseCalendar
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

class AttendanceListsAdapter(
    values: List<ListItem>,
    val onListClick: (AttendanceList, CourseUnit?, LangDict?) -> Unit
) :
    GenericListAdapter(values, ItemDiffCallbacks) {

    class AttendanceListViewHolder(val binding: AttendanceListItemView) :
        RecyclerView.ViewHolder(binding)

    override fun getItemViewType(position: Int): Int {
        /**
         * The value 2 must match the branch in onCreateViewHolder, and changing one without the
         * other sends these items to the base holders.
         */
        return when (values[position]) {
            is AttendanceListItem -> 2
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AttendanceListViewHolder) {
            val attendanceListItem = values[position] as AttendanceListItem
            val attendanceList = attendanceListItem.list
            val courseUnit = attendanceListItem.courseUnit
            val classType = attendanceListItem.classType

            holder.binding.binding.title.text = getLocalizedText(courseUnit?.courseName)
            // Joins course id, term id, class type and group label with commas, and a null course
            // unit leaves empty slots, e.g. ", , Lecture, " followed by the group text.
            holder.binding.binding.subtitle.text = listOf(
                courseUnit?.courseId ?: "",
                courseUnit?.termId ?: "",
                getLocalizedText(classType),
                holder.binding.context.getString(
                    R.string.group_with_number_pattern,
                    attendanceList.groupNumber
                )
            ).joinToString(separator = ", ")

            // Null when parseCalendar cannot read the date, otherwise the date in year-month-day
            // hours:minutes form.
            holder.binding.binding.dateTime.text =
                parseCalendar(attendanceList.date)?.time?.let { formatDate(it, "yyyy-MM-dd HH:mm") }

            holder.binding.binding.type.text =
                holder.binding.context.getString(
                    when (attendanceList.mode) {
                        AttendanceListMode.INTRAMURAL -> R.string.intramural
                        AttendanceListMode.HYBRID -> R.string.hybrid
                        AttendanceListMode.REMOTE -> R.string.remote
                    }
                )

            // Reset on each bind because rows are recycled, and the lambda captures this
            // position's list, course unit and class type.
            holder.binding.setOnClickListener {
                onListClick(attendanceList, courseUnit, classType)
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                val view =
                    AttendanceListItemView(
                        parent.context
                    )
                view.applyFullWidth()
                AttendanceListViewHolder(
                    view
                )
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
