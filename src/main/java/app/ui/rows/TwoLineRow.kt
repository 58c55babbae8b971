/*
 * A frame row that inflates a two-line layout into itself, keeps its title and subtitle views and
 * gives the content area a selectable background.
 */
package app.ui.rows

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.R
import app.calendar.setSelectableBackground

class TwoLineRow(context: Context) : FrameLayout(context) {

  val titleView: TextView
  val subtitleView: TextView

  init {
    LayoutInflater.from(context).inflate(R.layout.list_item_two_line, this)
    titleView = findViewById(R.id.title)
    subtitleView = findViewById(R.id.subtitle)
    // The selectable background goes on the inner content layout, not on this frame, with the
    // highlight ripple turned off.
    setSelectableBackground(findViewById<RelativeLayout>(R.id.content), context, highlightRipple = false)
  }
}
