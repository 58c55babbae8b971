/*
 * Adapts course entries to CourseRegistrationView rows for view type 2 and hands every other view
 * type to GenericListAdapter. Each new row receives the sign-on, sign-off and programme-selection
 * callbacks from the constructor. Each bind reads the course's CourseRegistrationDetails and an
 * optional list of StudentProgramme from the item's arguments, then calls bindDetails with them.
 * Creating a row needs the parent's context to be a FragmentActivity.
 */
package registrations.adapters

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import courses.registration.CourseRegistrationView
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import ui.group.GroupActionClickListener

internal class CoursesAdapter(
        values: List<ListItem>,
        onItemClick: (Bundle) -> Unit,
        private val signOnClickHandler: (Bundle) -> Unit,
        private val signOffClickHandler: (Bundle) -> Unit,
        private val programmeSelectHandler: (Bundle) -> Unit
) : GenericListAdapter(values, onItemClick) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CoursesViewHolder -> {
                val item = items[position] as GenericListItemContent
                // This cast is non-null, so an item without this key throws instead of binding
                // empty details.
                val registrationDetails = item.arguments.getSerializable("COURSES_FRAGMENT_REGISTRATION_ROUND_COURSE") as CourseRegistrationDetails
                // The safe cast yields null when the key is absent or holds another type, so
                // bindDetails can receive no programmes; the list's element type is not checked at
                // runtime.
                val programmes = item.arguments.getSerializable("COURSES_FRAGMENT_PROGRAMMES") as? List<StudentProgramme>
                holder.view.bindDetails(registrationDetails, programmes)
                // Replaced on every bind so that a recycled row acts on its current item rather
                // than on an earlier one.
                holder.view.setOnClickListener(GroupActionClickListener(2, this, item))
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // course registration item
        2 -> {
            // Throws ClassCastException when the parent's context is not itself a
            // FragmentActivity, for example when it is a wrapping context.
            val courseRegistrationView = CourseRegistrationView(parent.context as FragmentActivity).apply {
                onSignOnClickHandler = signOnClickHandler
                onSignOffClickHandler = signOffClickHandler
                selectProgrammeHandler = programmeSelectHandler
                // Started once per created row, so it covers the bounds changes laid out right
                // after creation and not those caused by later binds.
                TransitionManager.beginDelayedTransition(
                        this,
                        TransitionSet().apply {
                            addTransition(ChangeBounds())
                            setDuration(500L)
                            setInterpolator(FastOutSlowInInterpolator())
                        }
                )
            }

            CoursesViewHolder(courseRegistrationView)
        }
        else -> super.onCreateViewHolder(parent, viewType)
    }

    class CoursesViewHolder(item: CourseRegistrationView) : RecyclerView.ViewHolder(item) {
        val view: CourseRegistrationView = item
    }
}
