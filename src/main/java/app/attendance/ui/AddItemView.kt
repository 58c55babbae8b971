/*
 * A single-text row built in code, with no layout file.
 */
package app.attendance.ui

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.R

/** The lists screen's row that opens the group's attendance summary. */
class AddItemView(context: Context) : FrameLayout(context, null, 0) {
    init {
        // 16 dp converted to pixels; for example, 42 px at density 2.625.
        val padding = (16 * resources.displayMetrics.density).toInt()
        addView(TextView(context).apply {
            setText(R.string.attendance_summary)
            setPadding(padding, padding, padding, padding)
        })
    }
}
