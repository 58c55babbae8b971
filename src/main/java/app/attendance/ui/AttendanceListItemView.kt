/*
 * Builds one attendance-list row as a ConstraintLayout that inflates its own layout and exposes
 * the inner text views through an AttendanceListItemBinding. Construction fails with a
 * NullPointerException naming the resource id when any expected child is absent.
 */
package app.attendance.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.AttendanceListItemBinding
import viewutil.ViewBinder
import pl.edu.velvaro.mobilny.R

class AttendanceListItemView(context: Context) : ConstraintLayout(context, null, 0) {
    /**
     * Set once in init and holds the type, subtitle, title and date-time text views, in that
     * constructor order.
     */
    val binding: AttendanceListItemBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as parent with attachToRoot false gives the layout root ConstraintLayout
        // layout params, and addView then attaches it explicitly.
        val view = inflater.inflate(R.layout.attendance_list_item, this, false).also { addView(it) }

        // Every child view is required; the first one missing is reported
        val type = ViewBinder.findChildView(view, R.id.type) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.type)))
        val subtitle = ViewBinder.findChildView(view, R.id.subtitle) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.subtitle)))
        val title = ViewBinder.findChildView(view, R.id.title) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.title)))
        val dateTime = ViewBinder.findChildView(view, R.id.date_time) as TextView?
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.date_time)))
        // The status icon must exist too, though only the four text views go into the binding.
        ViewBinder.findChildView(view, R.id.status_icon)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.status_icon)))

        binding = AttendanceListItemBinding(
            type,
            subtitle,
            title,
            dateTime
        )
    }
}
