/*
 * Shows a title, an HTML-formatted body and an optional action button, configured from the same
 * ExpandableHtmlInfo styleable indices that the expandable variant reads. The constructor reads
 * the attributes once, sends title and body through setHtml, and sets the button's visibility and
 * link listener. Afterwards callers can change the text with setHtml and change the button's
 * listener or enabled look through the public setters. The formatHtml flag is fixed at
 * construction, so later setHtml calls format the same way.
 */
package pl.edu.velvaro.mobilny.evdatra.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.articles.ui.ArticleClickListener
import app.examreport.ArticleActionListener
import pl.edu.velvaro.mobilny.R
import app.ui.listeners.TimetableStyleable
import app.calendar.fromHtml2

class SimpleHtmlInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, DEFAULT_STYLE) {

    val titleView: TextView
    private val bodyView: TextView
    val actionView: Button

    private var formatHtml = true // Default to true

    init {
        // Inflate the layout
        LayoutInflater.from(context).inflate(R.layout.info_view_simple_html, this)

        // Get references to views
        titleView = findViewById(R.id.title)
        bodyView = findViewById(R.id.subtitle)
        actionView = findViewById(R.id.action_button)

        // Get custom attributes
        val typedArray = context.theme.obtainStyledAttributes(attrs, TimetableStyleable.ExpandableHtmlInfo, DEFAULT_STYLE, 0)
        try {
            // Use the formatHtmlString attribute, defaulting to true if not set
            formatHtml = if (typedArray.hasValue(3)) {
                typedArray.getBoolean(3, true)
            } else {
                true
            }

            // Get attributes for the header title and html strings
            val title = typedArray.getString(4) ?: ""
            val htmlString = typedArray.getString(2)

            // Set values for the header title and subtitle
            setHtml(title, htmlString)

            // Set button text and attach action
            if (typedArray.hasValue(1)) {
                actionView.visibility = View.VISIBLE
                actionView.text = typedArray.getString(1)
            } else {
                actionView.visibility = View.GONE
            }

            if (typedArray.hasValue(0)) {
                val href = typedArray.getString(0) ?: ""
                // The link listener is attached whenever index 0 is set, even if index 1 is absent
                // and the button stays hidden; a missing href value becomes an empty string.
                actionView.setOnClickListener(ArticleClickListener(1, href, context))
            }

        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Disabling swaps the background for flat gray with black text, and enabling loads
     * bg_primary_button again with white text, so a background set elsewhere is overwritten either
     * way.
     */
    fun setButtonEnabled(enabled: Boolean) {
        actionView.isEnabled = enabled
        if (!enabled) {
            actionView.setBackgroundColor(Color.GRAY)
            actionView.setTextColor(Color.BLACK)
        } else {
            val drawable = ContextCompat.getDrawable(context, R.drawable.bg_primary_button)
            actionView.background = drawable
            actionView.setTextColor(Color.WHITE)
        }
    }

    /**
     * Forces the button visible and replaces any listener set from the href attribute.
     */
    fun setButtonAction(onClick: () -> Unit) {
        actionView.visibility = View.VISIBLE
        actionView.setOnClickListener(ArticleActionListener(2, this, onClick))
    }

    /**
     * Unlike setButtonAction, this leaves visibility untouched, so a button hidden at construction
     * stays hidden.
     */
    fun setOnActionClickListener(listener: OnClickListener) = actionView.setOnClickListener(listener)

    /** A pressed action is disabled until it has run. */
    fun setLoading(loading: Boolean) = setButtonEnabled(!loading)

    fun setHtml(title: String?, htmlString: String?) {
        val formattedHtml = if (formatHtml) (htmlString ?: "").fromHtml2() else htmlString ?: ""
        titleView.text = title
        // The safe-call comparison is true for both null and blank titles, hiding the title in
        // either case; for example null or "  " gives GONE, and "Info" gives VISIBLE.
        titleView.visibility = if ((title?.isBlank() != false)) View.GONE else View.VISIBLE

        // Show the body only when it has content
        bodyView.text = formattedHtml
        bodyView.visibility = if (formattedHtml.isBlank()) View.GONE else View.VISIBLE
    }

    companion object {
        private const val DEFAULT_STYLE = 0
    }
}
