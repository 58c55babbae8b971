/*
 * Holds the views of one list row, looked up by id once when the holder is created, so binding
 * reuses them.
 */
package app.listitem

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.R

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Fixed alpha of 0.5 exposed to callers; nothing here applies it.
     */
    val dimAlpha = 0.5f

    init {
        // the layout is only looked up, it is not kept
        val layout: RelativeLayout = itemView.findViewById(R.id.item_layout)
    }

    val progressBar: ProgressBar = itemView.findViewById(R.id.item_progress)
    val titleView: TextView = itemView.findViewById(R.id.item_title)
    val detailView: TextView = itemView.findViewById(R.id.item_detail)
    val statusView: TextView = itemView.findViewById(R.id.item_status_text)
    val valueView: TextView = itemView.findViewById(R.id.item_value_text)
}
