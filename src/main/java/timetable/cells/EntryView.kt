/*
 * A timetable cell built on ConstraintLayout that inflates EntryItemBinding into itself and acts
 * as a MeasurableSlot, which makes it a ScheduleElement whose start and end are minutes of the
 * day. A layout first calls measureHeight at a chosen width to learn how tall the content wants to
 * be. It then calls setFrame to turn a float rectangle into the view's size and top-left margins.
 * When the bounds change, onLayout hides or trims text so it fits. overlaps and compareTo order
 * and intersect entries by those minute values.
 */
package timetable.cells

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.schedule.ScheduleElement
import app.ui.binding.EntryItemBinding

@SuppressLint("ViewConstructor")
class EntryView(
    context: Context
) : ConstraintLayout(context, null, 0), MeasurableSlot {
    /**
     * Minutes of the day, set by the layout from the entry's times.
     */
    var startMinute = 0
    var endMinute = 0
    /**
     * startDate and endDate only expose the minute fields, so overlaps and compareTo compare
     * minutes of the day.
     */
    override val startDate get() = startMinute
    override val endDate get() = endMinute
    val binding: EntryItemBinding

    init {
        binding = EntryItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun measureHeight(availableWidth: Float): Float {
        // Width is fixed exactly, and height is AT_MOST with a very large bound, so measuredHeight
        // comes out as the content's natural height at that width.
        measure(
            MeasureSpec.makeMeasureSpec(availableWidth.toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(
                1073741823,
                MeasureSpec.AT_MOST
            )
        )
        return measuredHeight.toFloat()
    }

    private var hitBox = Rect(0, 0, 0, 0)

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // This runs only when the bounds changed, and after super.onLayout, so the child edges and
        // heights read below are the new ones.
        if (changed) {
            // Hide the type label when it would overlap the time
            binding.typeText.visibility =
                if (binding.timeText.right < binding.typeText.left) {
                    VISIBLE
                } else {
                    INVISIBLE
                }
            for (view in listOf(binding.titleText, binding.subtitleText)) {
                // Integer division keeps only whole lines; for example, height 50 and lineHeight
                // 20 allow 2 lines, and a view shorter than one line gets 0.
                view.maxLines = view.height / view.lineHeight
            }
        }
    }

    override fun setFrame(frame: RectF) {
        hitBox = Rect(
            frame.left.toInt(),
            frame.top.toInt(),
            frame.right.toInt(),
            frame.bottom.toInt()
        )

        // This cast needs the parent to have given this view MarginLayoutParams; any other type
        // throws. Assigning them back on the last line requests a new layout.
        val layoutParams = layoutParams as MarginLayoutParams

        // Edges are truncated separately; for example, left 10.7 and right 50.2 give width 39 and
        // left margin 10.
        layoutParams.width = (frame.right - frame.left).toInt()
        layoutParams.height = (frame.bottom - frame.top).toInt()
        layoutParams.setMargins(frame.left.toInt(), frame.top.toInt(), 0, 0)
        this.layoutParams = layoutParams
    }

    /**
     * A missing bound leaves that side open.
     */
    override fun overlaps(start: Int?, end: Int?): Boolean =
        (end == null || startDate < end) && (start == null || endDate > start)

    /**
     * Orders by start minute, and by end minute when starts are equal.
     */
    override fun compareTo(other: ScheduleElement): Int =
        compareValuesBy(this, other, ScheduleElement::startDate, ScheduleElement::endDate)

    fun setOnEntryClickListener(block: () -> Unit) {
        // This replaces any click listener set before.
        setOnClickListener { block() }
    }

    companion object {
        @JvmField
        var cachedId: Int? = null
    }
}
