/*
 * Clickable row with one title whose font size comes from a dimension resource. Construction
 * inflates the layout, binds the title and container and gives the container a selectable
 * background; clicks are routed to that container.
 */
package app.ui.views

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.R

class TextSizeRowView @JvmOverloads constructor
    (context: Context) : FrameLayout(context, null, 0) {

    val titleView: TextView
    val container: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.text_size_row_view, this)

        titleView = findViewById(R.id.clickable_item_title)
        container = findViewById(R.id.clickable_item_container)

        FragmentNavigation.setSelectableBackground(container, context, false)
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        container.setOnClickListener(listener)
    }

    fun setTextSize(textSizeDimenId: Int) {
        // getDimension already returns density-scaled pixels, so the size is applied as PX; a 16sp
        // dimen at density 2 and font scale 1 gives 32, which must not be scaled again.
        val textSize = context.resources.getDimension(textSizeDimenId)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

}
