/*
 * Inflates a list item with top, middle and bottom text lines, which callers fill through the
 * exposed fields.
 */
package app.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.calendar.setSelectableBackground
import pl.edu.velvaro.mobilny.R

class ThreeLineItemView(context: Context) : FrameLayout(context) {

    val textViewTopText : TextView
    val textViewMiddleText : TextView
    val textViewBottomText : TextView


    init {

        LayoutInflater.from(context).inflate(R.layout.three_line_list_item_view, this)

        textViewTopText = findViewById(R.id.top_line)
        textViewMiddleText = findViewById(R.id.middle_line)
        textViewBottomText = findViewById(R.id.bottom_line)

        // The selectable background goes on the inner layout from the inflated file, not on this
        // frame itself.
        findViewById<RelativeLayout>(R.id.three_line_layout).setSelectableBackground(context, false)
    }
}
