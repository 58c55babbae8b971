/*
 * A row view that inflates the same titled_cardview layout and sets up the same title, subtitle
 * and selectable background as TitledCardView.
 */
package app.garlezo

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.calendar.setSelectableBackground
import pl.edu.velvaro.mobilny.R

class TitledRowView(context: Context) : FrameLayout(context, null, 0) {
    val titleView: TextView
    val subtitleView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.titled_cardview, this)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        setSelectableBackground(this, context, true)
    }
}
