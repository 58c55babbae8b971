/*
 * A survey list adapter that draws content rows with the list_item_header layout and fills them
 * from each item's Bundle arguments: title, description, an optional survey name, a progress
 * fraction and a progress bar. Section rows go to the base adapter, and row clicks go to
 * ActionClickListener kind 1.
 */
package app.survey.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import app.listitem.ItemViewHolder
import app.ui.ActionClickListener
import android.os.Bundle
import pl.edu.velvaro.mobilny.R

class SurveyListAdapter (
	items: List<ListItem>,
	onItemClick: (Bundle) -> Unit
) : GenericListAdapter(items, onItemClick) {
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
		when (viewType) {
			2 -> {
				val itemView = LayoutInflater.from(parent.context).inflate(
					R.layout.list_item_header,
					parent,
					false
				)
				ItemViewHolder(itemView)
			}
			else -> super.onCreateViewHolder(parent, viewType)
		}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder) {
			is GenericListAdapter.SectionViewHolder -> super.onBindViewHolder(holder, position)
			is ItemViewHolder -> {
				val item = items[position] as GenericListItemContent
				// getInt returns 0 for a missing key, so an item without progress shows 0 / 0.
				val surveyProgress = item.arguments.getInt("SURVEY_PROGRESS")
				val surveyMaxProgress = item.arguments.getInt("SURVEY_MAX_PROGRESS")
				val surveyName = item.arguments.getString("SURVEY_NAME")

				holder.titleView.text = item.title
				holder.statusView.text = item.description
				holder.detailView.apply {
					if (surveyName != null && surveyName.isNotBlank()) {
						visibility = View.VISIBLE
						text = surveyName
					} else {
						visibility = View.GONE
					}
				}
				val progressText = "$surveyProgress / $surveyMaxProgress"
				holder.valueView.apply {
					text = progressText
					contentDescription =
						context.getString(
							R.string.viewdescription_x_slash_x,
							surveyProgress.toString(),
							surveyMaxProgress.toString()
						)
				}

				holder.progressBar.apply {
					max = surveyMaxProgress

					// The fraction picks the bar layer: with 3 of 10 the ratio is 0.3, drawn as
					// primary progress when below dimAlpha and as secondary progress otherwise.
					// With a max of 0, 0/0 is NaN and stays primary, while any positive progress
					// gives infinity and goes secondary.
					if (surveyProgress.toFloat() / surveyMaxProgress >= holder.dimAlpha) {
						progress = 0
						secondaryProgress = surveyProgress
					} else {
						progress = surveyProgress
						secondaryProgress = 0
					}
				}

				holder.itemView.apply {
					// Only the first row of each section carries the section title as its
					// description; the other rows get null.
					val isFirstSectionItem = position == 0 || item.header != items[position - 1].header
					contentDescription = (item.header as? GenericListItemSection)
						?.sectionTitle
						?.takeIf { isFirstSectionItem }

					setOnClickListener(ActionClickListener(1, this@SurveyListAdapter, item))
				}
			}
			else ->
				super.onBindViewHolder(holder, position)
		}
	}
}
