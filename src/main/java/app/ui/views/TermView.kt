/*
 * Inflates the term view layout, looks up its term TextView once at construction, and lets setTerm
 * overwrite that text.
 */
package app.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.R

class TermView @JvmOverloads constructor
    (context: Context) : LinearLayout(context, null, 0) {

    val termView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.term_view, this)

        termView = findViewById(R.id.term)
    }

    fun setTerm(term: String) {
        termView.text = term
    }

}
