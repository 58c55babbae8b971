/*
 * Binds registration entries to CourseRegistrationItemView rows for view type 2 and passes every
 * other view type to GenericListAdapter. onCreateViewHolder gives each new row the sign-off and
 * pin callbacks from the constructor. onBindViewHolder then fills that row from the serialized
 * CourseRegistrationDetails stored in the item's arguments.
 */
package registrations.adapters

import android.os.Bundle
import android.view.ViewGroup
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import courses.registration.CourseRegistrationItemView
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import ui2.MultiActionClickListener

/**
 * onItemClick is handed to the superclass, while the other two callbacks are stored and only reach
 * rows built in onCreateViewHolder.
 */
internal class CartAdapter(
        values: List<ListItem>,
        onItemClick: (Bundle) -> Unit,
        private val onSignOffClick: (Bundle) -> Unit,
        private val onPinClick: (Bundle) -> Unit
) : GenericListAdapter(values, onItemClick) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CartViewHolder -> {
                // Assumes that every position given a CartViewHolder holds a
                // GenericListItemContent; any other item type throws ClassCastException here.
                val item = items[position] as GenericListItemContent
                // The nullable cast lets a missing key pass null on to setItemViewData, while a
                // value of another type throws.
                val registrationDetails = item.arguments.getSerializable("COURSES_CART_FRAGMENT_REGISTRATION") as CourseRegistrationDetails?
                holder.view.setItemViewData(registrationDetails)
                // A new listener is set on each bind, so a recycled row points at the item now at
                // this position, not the one it showed before.
                holder.view.setOnClickListener(MultiActionClickListener(1, this, item))
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // course registration item
        2 -> {
            val courseRegistrationItemView = CourseRegistrationItemView(parent.context).apply {
                onSignOffButtonHandler = onSignOffClick
                onPinClickHandler = onPinClick
                // The transition is begun once, when the row is created, so ChangeBounds animates
                // the bounds changes of the following layout over 500 ms with a fast-out-slow-in
                // curve; later binds do not start it again.
                TransitionManager.beginDelayedTransition(
                        this,
                        TransitionSet().apply {
                            addTransition(ChangeBounds())
                            setDuration(500L)
                            setInterpolator(FastOutSlowInInterpolator())
                        }
                )
            }

            CartViewHolder(courseRegistrationItemView)
        }
        else -> super.onCreateViewHolder(parent, viewType)
    }

    class CartViewHolder(item: CourseRegistrationItemView) : RecyclerView.ViewHolder(item) {
        val view: CourseRegistrationItemView = item
    }
}
