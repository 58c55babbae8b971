package decoration

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import headers.WrappedAdapter

/**
 * Draws the section header of the top visible row over the list (a sticky header); the next
 * section pushes it up. Rows whose section id is [RecyclerView.NO_ID] have no header.
 */
class HeaderDecoration(adapter: WrappedAdapter<*>) : RecyclerView.ItemDecoration() {
    @Suppress("UNCHECKED_CAST")
    private val wrapped = adapter as WrappedAdapter<RecyclerView.ViewHolder>
    private var holder: RecyclerView.ViewHolder? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val top = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(top)
        if (position == RecyclerView.NO_POSITION) return
        val sectionId = wrapped.sectionStableId(position)
        if (sectionId == RecyclerView.NO_ID) return

        val header = (holder ?: wrapped.createSectionViewHolder(parent).also { holder = it }).let {
            wrapped.bindSectionHeader(it, position)
            it.itemView
        }
        measure(header, parent)

        var offset = 0
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            if (childPosition == RecyclerView.NO_POSITION || wrapped.sectionStableId(childPosition) == sectionId) continue
            if (child.top < header.height) offset = child.top - header.height
            break
        }
        c.save()
        c.translate(0f, offset.toFloat())
        header.draw(c)
        c.restore()
    }

    private fun measure(header: View, parent: RecyclerView) {
        val width = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        header.measure(width, height)
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }
}
