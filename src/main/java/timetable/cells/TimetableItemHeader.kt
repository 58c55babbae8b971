/*
 * A RelativeLayout that inflates event_heading_layout into itself and looks up its icon, title,
 * subtitle, room and menu button. Only the title, subtitle and menu button are public, so callers
 * fill and wire those directly.
 */
package timetable.cells

import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import pl.edu.velvaro.mobilny.R

class TimetableItemHeader(
    context: FragmentActivity
) : RelativeLayout(context, null, 0) {
    private val icon: ImageView

    val title: TextView

    val subtitle: TextView

    private val room: TextView

    val menuButton: ImageButton

    init {
        LayoutInflater.from(context).inflate(R.layout.event_heading_layout, this)
        icon = findViewById(R.id.ic_built)
        title = findViewById(R.id.heading_title)
        subtitle = findViewById(R.id.heading_subtitle)
        room = findViewById(R.id.heading_room)
        // The menu button is the view with id ExtendedFloatingActionDefaultBehavior in that
        // layout.
        menuButton = findViewById(R.id.ExtendedFloatingActionDefaultBehavior)
    }
}
