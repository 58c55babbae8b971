/*
 * Shows cached course entries as clickable rows on the dashboard. Each row is inflated from
 * item_entrance_frontpage and its title view is looked up once when the holder is created, so
 * binding only sets the text and a fresh ItemClickListener for that entry.
 */
package dashboard.actions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.attendance.ui.ItemClickListener
import app.calendar.localizeOrDefault
import app.dashboard.CachedCourseEntry
import app.host.ActivityCallbacks
import pl.edu.velvaro.mobilny.R

class ItemsAdapter(
    private val items: List<CachedCourseEntry>,
    val listener: ActivityCallbacks,
) : RecyclerView.Adapter<ItemViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_entrance_frontpage, parent, false)
        val holder =  ItemViewHolder(view)
        holder.apply {
            title = view.findViewById(R.id.tv_description)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        var title = localizeOrDefault("", item.courseName)
        // Titles longer than 25 characters are cut to 25 and get "...", so a 30-character course
        // name shows as 28 characters.
        if (title.length >25) title = title.substring(0,25)+"..."
        holder.apply {
            this.title.text = title
        }
        holder.itemView.setOnClickListener(ItemClickListener(1, item, this))
    }
}
