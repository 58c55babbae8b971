package headers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows belong to sections; HeaderDecoration draws the section header of the top
 * row over the list. Rows of one section share a section id.
 */
interface WrappedAdapter<VH : RecyclerView.ViewHolder> {
    fun bindSectionHeader(holder: VH, position: Int)

    fun createSectionViewHolder(parent: ViewGroup): VH

    /** The id of the section of the row at [position]; NO_ID for a row without a header. */
    fun sectionStableId(position: Int): Long = (this as RecyclerView.Adapter<*>).getItemId(position)
}
