/*
 * Shows administrative documents in a RecyclerView, handling content items as DocumentView rows
 * and passing every other item to GenericListAdapter. onCreateViewHolder builds a full-width
 * DocumentView wired to the three click listeners given to the constructor. onBindViewHolder fills
 * that row with the AdministrativeDocumentModel stored under "DOCUMENT" in the item's arguments. A
 * row gets a section title for accessibility only when its header differs from the previous item's
 * header.
 */
package app.brimelio.adapter

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import views.DocumentView
import admin.documents.AdministrativeDocumentModel
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListAdapter.Companion.applyFullWidth
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class AdministrativeDocumentsAdapter(
	values: List<ListItem>,
	val receiveDocumentClickListener: DocumentView.ReceiveDocumentClickListener,
	val getUpoClickListener: DocumentView.GetUpoClickListener,
	val getUpdClickListener: DocumentView.GetUpdClickListener,
) : GenericListAdapter(values) {

	override fun getItemCount(): Int {
		return items.size
	}

	/**
	 * The value returned for content items must match the branch in onCreateViewHolder, or
	 * document rows fall through to the parent adapter.
	 */
	override fun getItemViewType(position: Int): Int {
		// 2 is the view type of document rows
		return when (items[position]) {
			is GenericListItemContent -> 2
			else -> super.getItemViewType(position)
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder) {
			is DocumentViewHolder -> {
				val content = items[position] as GenericListItemContent
				val item = items[position] as GenericListItemContent
				// The position 0 check short-circuits before items[-1] is read; for items 3 and 4
				// with equal headers, only item 3 gets the title.
				val showSectionTitle = position == 0 || item.header != items[position - 1].header
				val sectionTitle = (item.header as? GenericListItemSection)?.sectionTitle
				holder.documentView.accessibilityTitle = if (showSectionTitle) sectionTitle else null
				// The cast throws if the "DOCUMENT" entry is missing or holds another type,
				// because the target type is non-null.
				holder.documentView.infoAboutDocument = content.arguments.getSerializable("DOCUMENT") as AdministrativeDocumentModel
			}
			else -> super.onBindViewHolder(holder, position)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			2 -> {
				val view = DocumentView(parent.context)
				view.receiveDocumentClickListener = receiveDocumentClickListener
				view.getUPOClickListener = getUpoClickListener
				view.getUPDClickListener = getUpdClickListener
				view.applyFullWidth()
				val transition = TransitionSet().apply {
					addTransition(ChangeBounds())
					setDuration(500L)
					setInterpolator(FastOutSlowInInterpolator())
				}
				// Animates bounds changes inside the new row over 500 ms with an ease-in-out
				// curve.
				TransitionManager.beginDelayedTransition(view, transition)
				DocumentViewHolder(view)
			}
			else -> super.onCreateViewHolder(parent, viewType)
		}

	}

	/**
	 * Keeps the DocumentView typed so binding can set its properties without casting the item
	 * view.
	 */
	class DocumentViewHolder(
		val documentView: DocumentView
	) : RecyclerView.ViewHolder(documentView)
}
