/*
 * Shows a captioned description that can be switched between a short view and a full view. The
 * caption comes from the view's styled attribute when it is inflated. setContent puts the same
 * text into both TextViews and measures them to decide whether expanding is worth offering.
 * Tapping either text or the more button then flips expandEnabled, and its setter swaps which
 * views are visible.
 */
package pl.edu.velvaro.mobilny.course

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import app.ui.binding.CollapsibleDescriptionBinding

import pl.edu.velvaro.mobilny.R

class CollapsibleDescriptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs, 0) {

    val binding: CollapsibleDescriptionBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated without attaching it, then added as this layout's only child.
        CollapsibleDescriptionBinding.inflate(inflater, this, false).also { binding = it }.also { addView(it.root) }
        listOf(binding.textViewDescription, binding.textViewDescriptionShort, binding.btnMoreDescription).forEach {
            it.setOnClickListener {
                expandEnabled = !expandEnabled
            }
        }

        binding.caption.text = context.theme.obtainStyledAttributes(
            attrs, R.styleable.CollapsibleDescriptionView, 0, 0)
            .getString(0)
    }

    /**
     * True means collapsed: the short text and the button are visible. False shows only the full
     * text, and tapping it collapses it again. This initializer sets the field without running the
     * setter, so the layout's own visibilities hold until setContent or a click.
     */
    private var expandEnabled = true
        set(value) {
            field = value
            binding.textViewDescriptionShort.visibility = if (value) View.VISIBLE else View.GONE
            binding.textViewDescription.visibility = if (value) View.GONE else View.VISIBLE
            binding.btnMoreDescription.visibility = if (value) View.VISIBLE else View.GONE
        }

    /** Whether the full text is taller than the short one, as measured by the last [setContent]. */
    var isCollapsible = false
        private set

    fun setContent(content: CharSequence) {
        binding.textViewDescription.text = content
        binding.textViewDescriptionShort.text = content

        with(binding) {
            val textViews = listOf(textViewDescription, textViewDescriptionShort)
            textViews.forEach {
                val widthSpec = MeasureSpec.makeMeasureSpec(root.width, MeasureSpec.EXACTLY)
                // A MeasureSpec size has 30 bits, and Integer.MAX_VALUE shr 1 is 1073741823, the
                // largest size that fits. This lets each view report its full wrapped height.
                val heightSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE shr 1,
                    MeasureSpec.AT_MOST)
                it.measure(widthSpec, heightSpec)
            }
            // Expanding is only offered when the full text is taller than the short one
            expandEnabled = textViewDescription.measuredHeight > textViewDescriptionShort.measuredHeight
            // This keeps the measured result, while expandEnabled keeps changing with clicks.
            isCollapsible = expandEnabled
        }
    }
}
