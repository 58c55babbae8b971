package timetable.cells

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.EntryItemBinding

@SuppressLint("ViewConstructor")
class EntryView(
    context: Context
) : ConstraintLayout(context, null, 0), MeasurableSlot {
    /**
     * Both dates are fixed at 0 for this element.
     */
    override val startDate = 0
    override val endDate = 0
    private val binding: EntryItemBinding

    init {
        binding = EntryItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Width is exact, and height is AT_MOST a large bound, so measuredHeight is the content's
     * natural height at that width.
     */
    override fun measureHeight(availableWidth: Float): Float {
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
        // Only rerun when the bounds changed, since the result depends on the laid-out sizes.
        if (changed) {
            // Hide the type label when it would overlap the time
            binding.type.visibility =
                if (binding.time.right < binding.type.left) {
                    VISIBLE
                } else {
                    // INVISIBLE keeps the label's space, so the other children do not shift.
                    INVISIBLE
                }
            for (view in listOf(binding.title, binding.subtitle)) {
                // Integer division keeps only whole lines. For example, a height of 50 with a line
                // height of 16 gives 3 lines.
                view.maxLines = view.height / view.lineHeight
            }
        }
    }

    /**
     * Precondition: layoutParams must already be MarginLayoutParams; otherwise the cast throws.
     * Fractions are truncated, so frame (10.7, 20.2, 110.9, 60.0) gives width 100, height 39 and
     * margins (10, 20).
     */
    override fun setFrame(frame: RectF) {
        hitBox = Rect(
            frame.left.toInt(),
            frame.top.toInt(),
            frame.right.toInt(),
            frame.bottom.toInt()
        )

        val layoutParams = layoutParams as MarginLayoutParams

        layoutParams.width = (frame.right - frame.left).toInt()
        layoutParams.height = (frame.bottom - frame.top).toInt()
        layoutParams.setMargins(frame.left.toInt(), frame.top.toInt(), 0, 0)
        // Reassigning the params is what makes the new size and position take effect.
        this.layoutParams = layoutParams
    }

    fun setOnEntryClickListener(block: () -> Unit) {
        setOnClickListener { block() }
    }

    companion object {
        @JvmField
        var cachedValue: Int? = null
    }
}
