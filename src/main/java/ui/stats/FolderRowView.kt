package ui.stats

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import pl.edu.velvaro.mobilny.R

/**
 * UI element representing a highlighted row with a title, a value and a dropdown arrow.
 */
class FolderRowView(
    context: Context
) : RelativeLayout(context, null, DEFAULT_MODE) {
    val headerLayout: LinearLayout
    val titleText: TextView
    val valueText: TextView
    val dropdownArrow: ImageView

    /** Shown instead of the value while the result is hidden from students. */
    val resultHiddenView: ImageView

    init {
        // With a root given, the layout is attached to this view, so the findViewById calls below
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.view_folder_row, this)

        headerLayout = findViewById(R.id.frp_header_layout)
        titleText = findViewById(R.id.frp_title)
        valueText = findViewById(R.id.frp_value)
        dropdownArrow = findViewById(R.id.frp_dropdown_arrow)

        resultHiddenView = findViewById(R.id.test_result_hidden)
    }

    companion object {
        /**
         * Passed as defStyleAttr; 0 means no default style attribute is applied.
         */
        const val DEFAULT_MODE = 0
    }
}
