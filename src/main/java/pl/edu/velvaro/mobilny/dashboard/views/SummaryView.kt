/*
 * Card-like layout inflated from summary_view, with a title, an action button, a detail text and a
 * content container, all set from XML attributes when it is built. Callers attach the button
 * handler with setOnActionClickListener and switch between the detail text and the container with
 * setDetailExpanded.
 */
package pl.edu.velvaro.mobilny.dashboard.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.R
import ui.CallbackClickListener
import app.ui.listeners.TimetableStyleable

class SummaryView : RelativeLayout {
    val actionButton: Button
    val detailView: TextView
    val contentContainer: LinearLayout

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.summary_view, this)
        val title = findViewById<TextView>(R.id.title)
        actionButton = findViewById(R.id.actionButton)
        detailView = findViewById(R.id.info)
        contentContainer = findViewById(R.id.contentContainer)

        // The typed array must be recycled once read, and the finally block does this even if a
        // read throws.
        val a = context.theme.obtainStyledAttributes(attrs, TimetableStyleable.SummaryView,
                0, 0)

        // Attribute indices within the SummaryView styleable
        try {
            title.text = a.getString(3)
            actionButton.text = a.getString(0)
            detailView.text = a.getString(2)
            // Attribute 1 hides the button when true; when it is absent it defaults to false, so
            // the button is shown.
            actionButton.visibility = if (a.getBoolean(1, false)) {
                GONE
            } else {
                VISIBLE
            }
        } finally {
            a.recycle()
        }
    }

    fun setOnActionClickListener(callback: () -> Unit) {
        actionButton.setOnClickListener(CallbackClickListener(callback, 1))
    }

    fun setDetailExpanded(expanded: Boolean) {
        // The detail text and the container are never shown together: expanded shows only the
        // container, and collapsed shows only the detail text.
        detailView.visibility = if (expanded) GONE else VISIBLE
        contentContainer.visibility = if (expanded) VISIBLE else GONE
    }
}
