/*
 * A list adapter that adds two row kinds to the generic list: summary items shown in an
 * AttendanceDetailView and stats items shown in an AttendanceStatsView. getItemViewType tags them
 * 2 and 5, onCreateViewHolder builds the matching holder for those numbers, and onBindViewHolder
 * casts the item back by holder type; every other row goes to the base adapter.
 */
package app.attendance.ui

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.ListItem

class AttendanceSummaryAdapter (
	values: List<ListItem>
) : GenericListAdapter(values, onItemClick = EmptyBundleListener) {
	/**
	 * These numbers must match getItemViewType; changing one side alone sends those rows to the
	 * base adapter's holders.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
		when (viewType) {
			2 -> {
				val context: Context = parent.context
				val detailView = AttendanceDetailView(context)
				detailView.applyFullWidth()
				SummaryViewHolder(detailView)
			}
			5 -> {
				val context: Context = parent.context
				val statsView = AttendanceStatsView(context)
				statsView.applyFullWidth()
				StatsViewHolder(statsView)
			}
			else -> super.onCreateViewHolder(parent, viewType)
		}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder) {
			is SummaryViewHolder -> {
				val item = items[position] as SummaryItem
				// Destructuring takes the first two components of SummaryItem, so their order
				// there decides which value is the user.
				val (user, attendanceSummary) = item

				holder.binding.setData(user, attendanceSummary)
			}
			is StatsViewHolder -> {
				val item = items[position] as StatsItem
				val (statSource) = item

				holder.binding.setData(statSource)
			}
			else -> super.onBindViewHolder(holder, position)
		}
	}

	override fun getItemViewType(position: Int): Int {
		val item = items[position]
		return when (item) {
			is SummaryItem -> 2
			is StatsItem -> 5
			else -> super.getItemViewType(position)
		}
	}

	var listItemClickListener: ((Bundle) -> Unit)? = null

	class SummaryViewHolder(val binding: AttendanceDetailView) : RecyclerView.ViewHolder(binding)
	class StatsViewHolder(val binding: AttendanceStatsView) : RecyclerView.ViewHolder(binding)
}
