/*
 * Contract a RecyclerView adapter implements so that section headers can be drawn for it. The
 * adapter creates and binds header holders and reports each row's section id, which by default is
 * the adapter's own item id.
 */
package headers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows belong to sections; HeaderDecoration draws the section header of the top
 * row over the list, and above a section's first row where the list holds no row of that section's
 * own. Rows of one section share a section id.
 */
interface WrappedAdapter<VH : RecyclerView.ViewHolder> {
    fun bindSectionHeader(holder: VH, position: Int)

    /**
     * Creates a holder for a section header; bindSectionHeader fills it later.
     */
    fun createSectionViewHolder(parent: ViewGroup): VH

    /** The id of the section of the row at [position]; NO_ID for a row without a header. */
    fun sectionStableId(position: Int): Long = (this as RecyclerView.Adapter<*>).getItemId(position)

    /** Whether the row at [position] is a section's own header row, which the rows under it need no header above. */
    fun isSectionRow(position: Int): Boolean = false
}
