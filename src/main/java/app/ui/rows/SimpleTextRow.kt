/*
 * A frame row that inflates a one-line layout into itself and keeps its title view.
 */
package app.ui.rows

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.R

class SimpleTextRow(context: Context) : FrameLayout(context) {

  val titleView: TextView

  init {
    LayoutInflater.from(context).inflate(R.layout.grade_details_table_row, this)
    // The lookup runs after inflation so the child exists.
    titleView = findViewById(R.id.title)
  }
}
