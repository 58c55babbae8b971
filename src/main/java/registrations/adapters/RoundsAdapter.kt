/*
 * Shows each registration as a CourseRegistrationView2 card for view type 2 and fills the card
 * with one RoundItemView per registration round; other view types fall back to GenericListAdapter.
 * A bind reads three values from the item's arguments: the RegistrationForCourses, an optional
 * RoundsModel and the ONLY_ACTIVE flag. Together they set the card's title and description, the
 * round rows, which empty-state message is shown and whether the side bar takes the active-round
 * theme colour. Each round row gets a listener built from that round and onRoundClicked.
 */
package registrations.adapters

import pl.edu.velvaro.mobilny.R
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.attendance.ui.ActionClickListener
import app.calendar.ThemeUtils
import app.calendar.getLocalizedText
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import courses.registration.CourseRegistrationView2
import courses.registration.RoundItemView
import courses.registration.RoundsModel
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus

/**
 * Unlike the other adapters here, no item click callback is handed to the superclass.
 */
internal class RoundsAdapter(
        values: List<ListItem>,
        private val onRoundClicked: (RegistrationRound) -> Unit
) : GenericListAdapter(values) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RoundsViewHolder -> {
                val item = items[position] as GenericListItemContent
                val registration =
                        item.arguments.getSerializable("REGISTRATION_REGISTRATIONS_FRAGMENT") as
                                RegistrationForCourses
                // A missing RoundsModel becomes an empty list, which then shows one of the
                // empty-state messages below.
                val roundsModel =
                        item.arguments.getSerializable("ROUNDS_REGISTRATIONS_FRAGMENT") as
                                RoundsModel?
                val rounds = roundsModel?.rounds ?: listOf()
                // Bundle.getBoolean returns false when the key is absent, so by default an empty
                // list shows noRounds rather than noActiveRounds.
                val onlyActive = item.arguments.getBoolean("ONLY_ACTIVE")
                holder.view.binding.apply {
                    name.text = registration.registrationCode
                    // The registration code also serves as the card's accessibility description.
                    root.contentDescription = registration.registrationCode
                    // from and status are hidden again on every bind; the status text is still
                    // filled in below.
                    arrayOf(from, status).forEach { view -> view.visibility = View.GONE }
                    registration.status.let {
                        status.text = getLocalizedText(it?.value)
                    }
                    getLocalizedText(registration.description).let {
                        info.text = it
                    }

                    // Cleared first because holders are recycled; without this, rows from an
                    // earlier registration would stay and the new rows would pile up after them.
                    showRounds.removeAllViews()
                    rounds.forEach { round ->
                        showRounds.addView(RoundItemView(holder.view.context).apply {
                            setItemViewData(round)
                            setOnClickListener(ActionClickListener(2, round, onRoundClicked))
                        })
                    }
                    // The two messages exclude each other: with no rounds and onlyActive false
                    // only noRounds shows, with no rounds and onlyActive true only noActiveRounds
                    // shows, and any round hides both.
                    noRounds.visibility = if (rounds.isEmpty() && !onlyActive) View.VISIBLE else View.GONE
                    noActiveRounds.visibility = if (rounds.isEmpty() && onlyActive) View.VISIBLE else View.GONE

                    // The colour is set on every bind so that a recycled card drops an earlier
                    // colour. For example, one ACTIVE round among several gives the theme colour,
                    // while an empty list or rounds with no ACTIVE status give transparent.
                    barActive.setBackgroundColor(
                            if (rounds.isNotEmpty() && rounds.any { it.status == RegistrationRoundStatus.ACTIVE })
                                // theme colour attribute
                                ThemeUtils.resolveThemeAttribute(holder.view.context,
                                        R.attr.registration_round_active_color)
                            else
                                ContextCompat.getColor(
                                        holder.view.context,
                                        android.R.color.transparent
                                )
                    )
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // registration item
        2 -> {
            val courseRegistrationView = CourseRegistrationView2(parent.context).apply {
                // Begun once, when the card is created, so ChangeBounds animates only the layout
                // that follows, over 500 ms with a fast-out-slow-in curve; binds do not restart
                // it.
                TransitionManager.beginDelayedTransition(
                        this,
                        TransitionSet().apply {
                            addTransition(ChangeBounds())
                            setDuration(500L)
                            setInterpolator(FastOutSlowInInterpolator())
                        }
                )
            }
            RoundsViewHolder(courseRegistrationView)
        }
        else -> super.onCreateViewHolder(parent, viewType)
    }

    class RoundsViewHolder(item: CourseRegistrationView2) : RecyclerView.ViewHolder(item) {
        val view: CourseRegistrationView2 = item
    }
}
