/*
 * Lists units as cards. Each content item's UnitModel comes from its "UNIT" argument, and the card
 * is coloured by the item's "IS_SELECTED" flag. View type 2 gets a UnitView holder, and all other
 * holders and view types go to the base adapter. A tap passes the item's argument bundle to the
 * supplied click callback. This adapter only reads the selection flag and never changes it.
 */
package app.umail.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.calendar.ThemeUtils
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.R
import android.os.Bundle
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.ChangeBounds
import pl.edu.velvaro.mobilny.umail.views.UnitView
import pl.edu.velvaro.mobilny.units.UnitModel

class PresenterHost(
    private val context: Context,
    values: List<ListItem>,
    onItemClick: (Bundle) -> Unit,

    ) : GenericListAdapter(values, onItemClick) {

    class UnitViewHolder(val view: UnitView): RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UnitViewHolder) {
            // Reads from items, where the history adapter reads values. The cast fails if a
            // non-content item is bound to this holder.
            val content = items[position] as GenericListItemContent
            val unit = content.arguments.getSerializable("UNIT") as UnitModel
            // A missing flag counts as unselected.
            val isSelected = content.arguments.getBoolean("IS_SELECTED", false)

            val unitView: UnitView = holder.view
            unitView.setUnit(unit)
            // The listener is replaced on each bind, so it carries this item's bundle and not one
            // left from an earlier bind of the reused view.
            unitView.setOnClickListener { onItemClick(content.arguments) }

            // Both branches set both the card and text colours, so a reused view never keeps the
            // other state's colours.
            if (isSelected) {
                unitView.setCardBackgroundColor(
                    ThemeUtils.resolveThemeAttribute(
                        context,
                        R.attr.color_tertiary_container
                    )
                )
                unitView.setTextColor(
                    ThemeUtils.resolveThemeAttribute(
                        context,
                        R.attr.color_inverted_background
                    )
                )
            } else {
                unitView.setCardBackgroundColor(
                    ThemeUtils.resolveThemeAttribute(
                        context,
                        R.attr.color_secondary_container
                    )
                )
                unitView.setTextColor(
                    ThemeUtils.resolveThemeAttribute(
                        context,
                        R.attr.color_background_musi
                    )
                )
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            // The parent's context must be a FragmentActivity; any other context makes this cast
            // throw.
            val children = UnitView(parent.context as FragmentActivity)
            children.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            // Uses the same 500 ms bounds transition as the history rows.
            TransitionManager.beginDelayedTransition(
                children,
                TransitionSet().apply {
                    addTransition(ChangeBounds())
                    setDuration(500L)
                    setInterpolator(FastOutSlowInInterpolator())
                }
            )
            UnitViewHolder(children)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }

    }


}
