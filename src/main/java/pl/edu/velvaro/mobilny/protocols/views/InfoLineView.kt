/*
 * A single row that shows a label and a value inflated from a layout. setLabelAndValue hides the
 * whole row when either string is null. When both are present it hides only the part that is
 * empty, so setLabelAndValue("", "5") shows just the value.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.R

class InfoLineView: LinearLayout {

    private val labelView: TextView
    private val valueView: TextView

    constructor(context: Context): this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0)
    /**
     * The defStyle argument is accepted but not used; the superclass always receives 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, 0) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_info_line, this)

        labelView = findViewById(R.id.label)
        valueView = findViewById(R.id.value)
    }

    fun setLabelAndValue(label: String?, value: String?) {
        // Returning early leaves the previous texts in place and only hides the row.
        if (label == null || value == null) {
            visibility = View.GONE
            return
        }

        labelView.visibility = if (label.isEmpty()) View.GONE else View.VISIBLE
        valueView.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE

        labelView.text = label
        valueView.text = value

        visibility = View.VISIBLE
    }
}
