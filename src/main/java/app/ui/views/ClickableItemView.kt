/*
 * Builds a clickable row showing a title and a subtitle, exposed as plain text properties. The
 * constructor inflates the layout into this frame, looks up the three child views and gives the
 * inner container a selectable background. Click listeners are attached to that container rather
 * than to the frame.
 */
package app.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.R

class ClickableItemView @JvmOverloads constructor
    (context: Context) : FrameLayout(context, null, 0) {

    val titleView: TextView
    val subtitleView: TextView
    val container: ConstraintLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.clickable_item_view, this)

        titleView = findViewById(R.id.clickable_item_title)
        subtitleView = findViewById(R.id.clickable_item_subtitle)
        container = findViewById(R.id.clickable_item_container)

        FragmentNavigation.setSelectableBackground(container, context, false)
    }

    var title: CharSequence
        get() = titleView.text
        set(value) { titleView.text = value }

    var subtitle: CharSequence
        get() = subtitleView.text
        set(value) { subtitleView.text = value }

    // Forwards the listener to the inner container, so the click comes from the view that carries
    // the selectable background.
    override fun setOnClickListener(listener: View.OnClickListener?) {
        container.setOnClickListener(listener)
    }
}
