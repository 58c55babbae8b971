/*
 * Adapter for the attendance lists screen that gives each kind of list item its own row view and
 * connects row clicks to the callbacks passed in. getItemViewType picks a number from the item's
 * class, and onCreateViewHolder builds the matching view for that number. onBindViewHolder then
 * casts the item at the position back to the class its holder implies, so all three methods must
 * agree. Any other item or type is left to GenericListAdapter.
 */
package app.attendance.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.ListItem
import app.ui.listeners.LoginClickListener
import clicks.HeaderClickListener
import pl.edu.velvaro.mobilny.attendance.AttendanceListAttendanceItemView
import pl.edu.velvaro.mobilny.attendance.AttendanceListHeaderView
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

class AttendanceListsAdapter2(
    values: List<ListItem>,
    val onAddClick: () -> Unit,
    val onAddFromTimetableClick: () -> Unit,
    val onGotoSummaryClick: () -> Unit,
    val onListClick: (AttendanceList) -> Unit,
    val onLongClick: (AttendanceList) -> Unit,
    val onRemoveClick: (AttendanceList) -> Unit,
) : GenericListAdapter(values, EmptyBundleConsumer) {
    /**
     * The numbers 2, 5, 6 and 7 must match the branches in onCreateViewHolder, because binding
     * casts the item based on the holder built for that number.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ListsItem -> 2
        is ListsHeaderItem -> 5
        is ListsAddFromTimetableItem -> 6
        is ListSummaryItem -> 7
        else -> super.getItemViewType(position)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        2 -> ItemViewHolder(
            AttendanceListAttendanceItemView(parent.context).applyFullWidth()
        )
        5 -> HeaderViewHolder(
            AttendanceListHeaderView(parent.context).applyFullWidth()
        )
        // Type 6, the add-from-timetable item, is drawn with AddButtonView, and type 7, the
        // summary item, is drawn with AddItemView.
        6 -> ButtonViewHolder(
            AddButtonView(parent.context).applyFullWidth()
        )
        7 -> AddViewHolder(
            AddItemView(parent.context).applyFullWidth()
        )

        else -> super.onCreateViewHolder(parent, viewType)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = (items[position] as ListsItem).list
            holder.attendanceView.setData(item)
            holder.attendanceView.isRemoveButtonVisible = true
            // The remove icon gets its own listener, separate from the row click, so tapping it
            // leads to onRemoveClick rather than onListClick.
            holder.attendanceView.binding.imageViewRemove.setOnClickListener(
                LoginClickListener(
                    {
                        onRemoveClick(item)
                    },
                    1
                )
            )
            holder.attendanceView.setOnClickListener(ListItemClickListener(0, this, item))
            // Returning true marks the long click as consumed.
            holder.attendanceView.setOnLongClickListener {
                onLongClick(item)
                true
            }
        } else if (holder is HeaderViewHolder) {
            val item = items[position] as ListsHeaderItem
            // courseUnit must be non-null for header items, or the !! throws.
            holder.headerView.bindCourseUnit(
                item.courseUnit!!,
                item.groupId.groupNumber,
                item.classType,
            )
            holder.headerView.setOnClickListener(HeaderClickListener(this, 1))
        } else if (holder is ButtonViewHolder) {
            // Code 0 makes DialogClickListener call onAddFromTimetableClick on this adapter.
            holder.buttonView.setOnClickListener(DialogClickListener(this, 0))
        } else if (holder is AddViewHolder) {
            holder.addView.setOnClickListener(
                View.OnClickListener { onGotoSummaryClick() }
            )
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    class ItemViewHolder(val attendanceView: AttendanceListAttendanceItemView) : RecyclerView.ViewHolder(attendanceView)
    class HeaderViewHolder(val headerView: AttendanceListHeaderView) : RecyclerView.ViewHolder(headerView)
    class ButtonViewHolder(val buttonView: AddButtonView) : RecyclerView.ViewHolder(buttonView)
    class AddViewHolder(val addView: AddItemView) : RecyclerView.ViewHolder(addView)
}
