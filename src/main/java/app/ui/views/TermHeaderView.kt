/*
 * Header row that inflates its own layout and keeps the term text view found there, so setTerm can
 * replace the shown text directly.
 */
package app.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.R

class TermHeaderView @JvmOverloads constructor
    (context: Context) : LinearLayout(context, null, 0) {

    val termView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.term_header_view, this)

        termView = findViewById(R.id.term)
    }

    fun setTerm(term: String) {
        termView.text = term
    }

}
