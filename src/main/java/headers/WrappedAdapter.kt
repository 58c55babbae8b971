package headers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows belong to sections; HeaderDecoration draws the section header of the top
 * row over the list. Rows of one section share an item id.
 */
interface WrappedAdapter<VH : RecyclerView.ViewHolder> {
    fun bindSectionHeader(holder: VH, position: Int)

    fun createSectionViewHolder(parent: ViewGroup): VH
}
