/*
 * Row views for a generic list; each inflates its own layout into a FrameLayout and exposes small
 * setters for its texts. ContentItemView works through its generated binding, and the other rows
 * keep a direct TextView reference. A null text hides an optional line, so a reused row must be
 * given its texts again to clear old ones.
 */
package views

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.ui.binding.ContentItemBinding
import pl.edu.velvaro.mobilny.R

/** Row views of GenericListAdapter. */

/** Two-line row: title, description and an optional third line. */
class ContentItemView(context: Context) : FrameLayout(context) {
    /**
     * inflate with attachToRoot returns this FrameLayout, so the binding looks up its views under
     * it.
     */
    val binding: ContentItemBinding =
        ContentItemBinding.bind(LayoutInflater.from(context).inflate(R.layout.view_content_item, this, true))

    /** A null text hides the third line. */
    fun setSecondaryText(text: String?) {
        binding.description2.text = text
        binding.description2.isVisible = text != null
    }

    var title: CharSequence
        get() = binding.title.text
        set(value) { binding.title.text = value }

    var subtitle: CharSequence
        get() = binding.description.text
        set(value) { binding.description.text = value }

    /** The third line; null hides it. */
    var labelText: String?
        get() = binding.description2.text?.toString()
        /**
         * The JvmName keeps this setter from clashing with setLabelText(String?), which sets the
         * label view, not the third line.
         */
        @JvmName("assignLabelText") set(value) = setSecondaryText(value)

    /** A null text hides the label beside the texts. */
    fun setLabelText(text: String?) {
        binding.label.text = text
        binding.label.isVisible = text != null
    }

    fun setIconDrawable(drawableId: Int) = binding.icon.setImageResource(drawableId)

    fun setIconDrawableColor(color: Int) {
        // Tinting replaces the icon's colours with a single colour in every state.
        binding.icon.imageTintList = ColorStateList.valueOf(color)
    }

    fun setIconVisible(visible: Boolean) {
        binding.icon.isVisible = visible
    }

    /** Colours the title and the descriptions. */
    fun setContentTextColor(color: Int) =
        listOf(binding.title, binding.description, binding.description2).forEach { it.setTextColor(color) }
}

/** Placeholder row of an empty list. */
class NoItemsItemView(context: Context) : FrameLayout(context) {
    private val textView: TextView =
        LayoutInflater.from(context).inflate(R.layout.view_no_items_item, this, true).findViewById(R.id.text)

    fun setText(text: String) {
        textView.text = text
    }
}

/** Single-line row. */
class OnelineItemView(context: Context) : FrameLayout(context) {
    val textView: TextView =
        LayoutInflater.from(context).inflate(R.layout.view_oneline_item, this, true).findViewById(R.id.text)

    var title: CharSequence
        get() = textView.text
        set(value) { textView.text = value }
}

/** Section title row, also drawn as the sticky header. */
class SectionItemView(context: Context) : FrameLayout(context) {
    private val titleView: TextView =
        LayoutInflater.from(context).inflate(R.layout.view_section_item, this, true).findViewById(R.id.title)

    fun setTitle(title: String) {
        titleView.text = title
    }
}

/** Blank spacer row. */
class SpaceItemView(context: Context) : FrameLayout(context) {
    init {
        // Converts 8 dp to pixels: density 2.0 gives 16 px, and toInt drops any fraction.
        minimumHeight = (8 * resources.displayMetrics.density).toInt()
    }
}
