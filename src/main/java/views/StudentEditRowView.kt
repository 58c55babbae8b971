/*
 * Base for a grading row: it inflates the shared expandable layout and finds the views that
 * subclasses fill. Subclasses keep expanded in their bound state object. showState applies that
 * flag to the content and arrow and clears loading, so it belongs at the end of binding.
 * measureContent and contentHeight give animations the height to expand to.
 */
package views

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import app.calendar.ViewAnimations
import pl.edu.velvaro.mobilny.R

/**
 * A student's row on a node's grading list: the name and the result; tapping it expands the part
 * that edits the result, which is saved with the save button.
 */
abstract class StudentEditRowView(context: Context) : LinearLayout(context) {
    protected val title: TextView
    protected val subtitle: TextView
    internal val arrow: ImageView
    internal val content: LinearLayout
    private val progress: ProgressBar
    protected val saveButton: Button

    /** Whether the bound row is expanded; kept in the row's state so a rebound row stays as it was. */
    protected abstract var expanded: Boolean

    /** The content's height at the row's width, as [measureContent] last found it. */
    internal val contentHeight get() = content.measuredHeight

    init {
        orientation = VERTICAL
        // A non-null root without an attachToRoot flag means the layout is added under this row.
        LayoutInflater.from(context).inflate(R.layout.view_expandable_section, this)
        title = findViewById(R.id.section_title)
        subtitle = findViewById(R.id.section_subtitle)
        arrow = findViewById(R.id.section_arrow)
        content = findViewById(R.id.section_content)
        progress = findViewById(R.id.section_progress)
        saveButton = findViewById(R.id.section_save)
    }

    /** Measures the content at the row's width, the height it expands to. */
    internal fun measureContent() = ViewAnimations.measureAtWidth(content, width)

    /** Shows the bound row as expanded or collapsed, not loading. */
    protected fun showState() {
        content.isVisible = expanded
        // 180 degrees turns the arrow the other way for an expanded row.
        arrow.rotation = if (expanded) 180f else 0f
        setLoading(false)
    }

    fun setLoading(loading: Boolean) {
        progress.isVisible = loading
        // Save stays disabled while loading, so it cannot be tapped again until loading is
        // cleared.
        saveButton.isEnabled = !loading
    }
}
