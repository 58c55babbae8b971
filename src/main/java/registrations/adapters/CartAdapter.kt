package registrations.adapters

import A0.d_2
import A0.q_2
import A0.r_2
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import courses.registration.CourseRegistrationItemView
import l0.a_2
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import ui2.MultiActionClickListener

internal class CartAdapter(
        values: List<GenericListItemContent>,
        onItemClick: (Bundle) -> Unit,
        private val onSignOffClick: (Bundle) -> Unit,
        private val onPinClick: (Bundle) -> Unit
) : GenericListAdapter(values, onItemClick) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CartViewHolder -> {
                // Every entry in items must be a GenericListItemContent, or this cast throws.
                val item = items[position] as GenericListItemContent
                // Nullable cast: a missing key passes null to setItemViewData instead of failing
                // here.
                val registrationDetails = item.arguments.getSerializable("COURSES_CART_FRAGMENT_REGISTRATION") as CourseRegistrationDetails?
                holder.view.setItemViewData(registrationDetails)
                holder.view.setOnClickListener(MultiActionClickListener(1, this, item))
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Only view type 2 gets a CartViewHolder, and onBindViewHolder picks its binding by holder
     * type. Every other type is left to the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // course registration item
        2 -> {
            // Handlers are attached once per created view, so every recycled row shares the same
            // constructor callbacks. Per-row data arrives only through binding.
            val courseRegistrationItemView = CourseRegistrationItemView(parent.context).apply {
                setOnSignOffButtonHandler(onSignOffClick)
                setOnPinClickHandler(onPinClick)
                q_2.a(
                        this,
                        r_2().apply {
                            L(d_2())
                            M(500L)
                            N(a_2())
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
