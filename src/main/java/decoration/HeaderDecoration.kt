/*
 * Draws sticky section headers for a list backed by a WrappedAdapter. getItemOffsets leaves a
 * header-high gap above each row that needsSpace selects. onDrawOver paints those headers into
 * their gaps, then paints the top row's header at the top, pushed up as the next section nears.
 * One cached holder serves every header and is rebound on each header call, so each view must be
 * drawn before the next call.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import headers.WrappedAdapter

/**
 * Draws the section header of the top visible row over the list (a sticky header); the next
 * section pushes it up. A section whose rows follow no row of its own gets its header in a space
 * above its first row. Rows whose section id is [RecyclerView.NO_ID] have no header.
 */
class HeaderDecoration(adapter: WrappedAdapter<*>) : RecyclerView.ItemDecoration() {
    @Suppress("UNCHECKED_CAST")
    private val wrapped = adapter as WrappedAdapter<RecyclerView.ViewHolder>
    private var holder: RecyclerView.ViewHolder? = null

    /** Whether the row at [position] starts a section that the list holds no section row for. */
    private fun needsSpace(position: Int): Boolean {
        val sectionId = wrapped.sectionStableId(position)
        if (sectionId == RecyclerView.NO_ID) return false
        // && binds before ||, so row 0 always gets space when it has a section id. For example,
        // with sections A, A, B, B and no section rows, rows 0 and 2 need space and rows 1 and 3
        // do not.
        return position == 0 || wrapped.sectionStableId(position - 1) != sectionId && !wrapped.isSectionRow(position - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The gap is the header's measured height, so a header is bound and measured for each such
        // row as it is laid out.
        if (position != RecyclerView.NO_POSITION && needsSpace(position)) outRect.top = header(parent, position).height
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The top row's header is the sticky one below.
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            if (childPosition == RecyclerView.NO_POSITION || !needsSpace(childPosition)) continue
            val header = header(parent, childPosition)
            // This draws the header into the gap getItemOffsets left above this row.
            draw(c, header, child.top - header.height)
        }

        val top = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(top)
        if (position == RecyclerView.NO_POSITION) return
        val sectionId = wrapped.sectionStableId(position)
        if (sectionId == RecyclerView.NO_ID) return
        val header = header(parent, position)

        var offset = 0
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            if (childPosition == RecyclerView.NO_POSITION || wrapped.sectionStableId(childPosition) == sectionId) continue
            // The next section's header stands in the space above its first row, where there is one.
            val nextTop = if (needsSpace(childPosition)) child.top - header.height else child.top
            // Take a header 48 high with the next section's gap starting at 32: offset becomes
            // -16, so the sticky header ends where the next one begins. At 48 or more, offset
            // stays 0.
            if (nextTop < header.height) offset = nextTop - header.height
            break
        }
        draw(c, header, offset)
    }

    /** The header of the section of the row at [position], bound and laid out at the list's width. */
    private fun header(parent: RecyclerView, position: Int): View =
        (holder ?: wrapped.createSectionViewHolder(parent).also { holder = it }).let {
            wrapped.bindSectionHeader(it, position)
            measure(it.itemView, parent)
            it.itemView
        }

    private fun draw(c: Canvas, header: View, top: Int) {
        c.save()
        c.translate(0f, top.toFloat())
        header.draw(c)
        c.restore()
    }

    private fun measure(header: View, parent: RecyclerView) {
        // The layout manager has the list's width already while the list measures its rows.
        val width = View.MeasureSpec.makeMeasureSpec(parent.layoutManager?.width ?: parent.width, View.MeasureSpec.EXACTLY)
        // UNSPECIFIED lets the header take its natural height. It is laid out at 0,0 and put in
        // place by translating the canvas in draw.
        val height = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        header.measure(width, height)
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }
}
