/*
 * A card that inflates titled_cardview into itself, keeps references to its title and subtitle
 * TextViews, and gives itself a selectable background.
 */
package app.garlezo

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.calendar.setSelectableBackground
import pl.edu.velvaro.mobilny.R

class TitledCardView(context: Context) : FrameLayout(context, null, 0) {
    val titleView: TextView
    val subtitleView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.titled_cardview, this)
        // These lookups must follow inflate, because the children are attached only once the
        // layout has been inflated.
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        setSelectableBackground(this, context, true)
    }
}
