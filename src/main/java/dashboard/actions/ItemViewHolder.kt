/*
 * RecyclerView holder whose title view is assigned after construction, in
 * ItemsAdapter.onCreateViewHolder.
 */
package dashboard.actions

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    lateinit var title: TextView
}
