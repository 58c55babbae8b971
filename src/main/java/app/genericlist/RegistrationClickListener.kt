/*
 * Handles three kinds of click, chosen by type: expanding or collapsing a section of an
 * ExpandableListAdapter, showing or hiding a BuildingMarkerView's extra details, and signing off a
 * course registration. Each branch casts holder to the class it needs, so a type that doesn't
 * match the holder fails with a ClassCastException.
 */
package app.genericlist

import android.view.View
import androidx.core.os.bundleOf
import app.calendar.ViewAnimations
import app.ui.building.BuildingMarkerView
import courses.registration.CourseRegistrationItemView

/** Click listener whose action is chosen by [type]. */
class RegistrationClickListener(
    private val holder: Any,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> { // ToggleHolder
                val toggleHolder = holder as ExpandableListAdapter.ToggleHolder
                val position = toggleHolder.bindingAdapterPosition
                val adapter = toggleHolder.adapter
                // Maps the visible row back to its full-list index. That index is the key in
                // expandedIds and the point where the run of children starts.
                val idx = adapter.originalIndices[position]
                val wasExpanded = adapter.expandedIds.contains(idx)
                val toggleIconView = toggleHolder.toggleButton
                val displayItems = adapter.items2 as MutableList<ListItem>
                val allItems = adapter.items
                if (wasExpanded) {
                    var count = 0
                    // Every removal happens at position + 1, so later rows shift up into that
                    // slot. One row is removed per content item that expanding inserted.
                    for (i in (idx + 1) until allItems.size) {
                        val item = allItems[i]
                        // A section's children are the unbroken run of GenericListItemContent
                        // after it. The first item of any other class ends the run.
                        if (item !is GenericListItemContent)
                            break
                        displayItems.removeAt(position + 1)
                        adapter.originalIndices.removeAt(position + 1)
                        count++
                    }
                    adapter.notifyItemRangeRemoved(position + 1, count)
                    // originalIndices[position] still equals idx here, because only rows after
                    // position were removed.
                    adapter.expandedIds.remove(adapter.originalIndices[position])
                } else {
                    var count = 0
                    // Pre-increment puts the first child at position + 1 and keeps the children in
                    // full-list order. originalIndices gets the matching i so both lists stay
                    // parallel. For example, the full list [S, C, C, S] with S at position 0
                    // inserts at 1 and 2 and stops at index 3.
                    var insertAt = position
                    for (i in (idx + 1) until allItems.size) {
                        val item = allItems[i]
                        if (item !is GenericListItemContent)
                            break
                        displayItems.add(++insertAt, item)
                        adapter.originalIndices.add(insertAt, i)
                        count++
                    }
                    // The adapter is notified only after both lists have changed, so it sees their
                    // new size.
                    adapter.notifyItemRangeInserted(position + 1, count)
                    adapter.expandedIds.add(adapter.originalIndices[position])
                }

                if (wasExpanded) {
                    // The arrow turns back to 0° on collapse and to 180° on expand, over 150 ms.
                    toggleIconView?.animate()?.setDuration(150)?.rotation(0f)
                } else {
                    toggleIconView?.animate()?.setDuration(150)?.rotation(180f)
                }
            }
            1 -> { // More info toggle (BuildingMarkerView)
                val view = holder as BuildingMarkerView
                val moreInfo = view.binding
                // The group's visibility decides the direction, and the arrow is rotated on every
                // click either way.
                if (moreInfo.group.visibility == View.VISIBLE) {
                    ViewAnimations.collapse(moreInfo.group)
                } else {
                    ViewAnimations.expand(moreInfo.group, view)
                }
                ViewAnimations.rotateArrow(moreInfo.btnShowMoreInfo)
            }
            else -> { // CourseRegistrationItemView
                val view = holder as CourseRegistrationItemView
                // Passes the view's registration details to its sign-off handler under the
                // CART_ITEM_COURSE_REGISTRATION key.
                view.onSignOffButtonHandler(bundleOf(Pair("CART_ITEM_COURSE_REGISTRATION", view.registrationDetails)))
            }
        }
    }
}
