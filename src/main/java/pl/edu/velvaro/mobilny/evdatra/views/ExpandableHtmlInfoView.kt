package pl.edu.velvaro.mobilny.evdatra.views

import app.buildings.rooms.ActionClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.listeners2.ViewClickHandler
import pl.edu.velvaro.mobilny.R
import app.ui.listeners.TimetableStyleable
import app.calendar.fromHtml2

/**
 * Collapsible info block whose title, HTML body and optional action button all come from XML
 * attributes. A click on the header is handed to ViewClickHandler along with this view.
 */
class ExpandableHtmlInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, DEFAULT_STYLE) {

    val arrowIcon: ImageView
    val expandableContainer: ViewGroup
    private val actionButton: Button

    private var formatHtml = true // Default to true

    init {
        // Inflate the layout
        LayoutInflater.from(context).inflate(R.layout.info_view_expandable_html, this)

        // Get references to views
        val headerContainer = findViewById<ViewGroup>(R.id.header_container)
        val headerTitle = headerContainer.findViewById<TextView>(R.id.title)
        arrowIcon = headerContainer.findViewById(R.id.expand_collapse_icon)
        expandableContainer = findViewById(R.id.expandable_container)
        val subtitle = expandableContainer.findViewById<TextView>(R.id.subtitle)
        actionButton = expandableContainer.findViewById(R.id.action_button)

        // Get custom attributes
        val typedArray = context.theme.obtainStyledAttributes(attrs, TimetableStyleable.ExpandableHtmlInfo, DEFAULT_STYLE, 0)
        // The TypedArray must not be read after recycle. The finally block releases it even if
        // reading an attribute throws.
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
            val formattedHtml = if (formatHtml) (htmlString ?: "").fromHtml2() else htmlString ?: ""
            headerTitle.text = title
            subtitle.text = formattedHtml

            // Hide subtitle if it's empty after formatting
            subtitle.visibility = if (formattedHtml.isBlank()) View.GONE else View.VISIBLE

            // Set button text and attach action
            if (typedArray.hasValue(1)) {
                actionButton.visibility = View.VISIBLE
                actionButton.text = typedArray.getString(1)
            } else {
                actionButton.visibility = View.GONE
            }

            // Without the target attribute no listener is attached, so a labelled button does
            // nothing when clicked.
            if (typedArray.hasValue(0)) {
                val href = typedArray.getString(0) ?: ""
                actionButton.setOnClickListener(ActionClickListener(1, href, context))
            }

        } finally {
            typedArray.recycle()
        }

        // Set content description for the arrow icon
        arrowIcon.contentDescription = context.getString(R.string.expand_button_content_desc)

        // Set click listener on the header
        headerContainer.setOnClickListener(ViewClickHandler(this, 2))
    }

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
