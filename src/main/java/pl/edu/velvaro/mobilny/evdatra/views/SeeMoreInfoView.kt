/*
 * Inflates a layout holding a single title text and fills it from the first attribute of the
 * SeeMoreInfo styleable, using an empty string when that attribute is unset. The typed array is
 * recycled in a finally block, so it is released even if reading fails.
 */
package pl.edu.velvaro.mobilny.evdatra.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.R
import app.ui.listeners.TimetableStyleable

class SeeMoreInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, DEFAULT_STYLE) {

    init {
        LayoutInflater.from(context).inflate(R.layout.info_view_see_more, this)

        val headerContainer = findViewById<TextView>(R.id.title)

        val typedArray = context.theme.obtainStyledAttributes(attrs, TimetableStyleable.SeeMoreInfo, DEFAULT_STYLE, 0)
        try {
            val title = typedArray.getString(0) ?: ""

            headerContainer.text = title

        } finally {
            typedArray.recycle()
        }
    }

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
