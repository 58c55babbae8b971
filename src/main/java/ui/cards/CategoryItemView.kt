/*
 * Inflates a section header for mixed search results and binds it: a label naming the result kind
 * and a "more" button. The button's listener holds the header, so a tap reports that header's
 * filter type back to the caller, which decides how to switch the search.
 */
package ui.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import app.search.items.HeaderSearchResult
import app.search.items.SearchFilterType
import pl.edu.velvaro.mobilny.R

class CategoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val textViewCategory: TextView
    val textViewMoreText: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.include_search_category_item, this)
        textViewCategory = findViewById(R.id.text_view_search_header)
        textViewMoreText = findViewById(R.id.text_view_more)
    }

    /** A section of the "all" search: the kind's name, and "more" switching the search to that kind. */
    fun bind(header: HeaderSearchResult, onMoreClick: (SearchFilterType) -> Unit) {
        // Only the four concrete kinds get their own label; any other filter type, for example the
        // combined one, falls back to the "all" label.
        textViewCategory.setText(when (header.referencedFilterType) {
            SearchFilterType.STUDENTS -> R.string.search_type_students
            SearchFilterType.EMPLOYEES -> R.string.search_type_employees
            SearchFilterType.COURSES -> R.string.search_type_courses
            SearchFilterType.UNITS -> R.string.search_type_units
            else -> R.string.search_type_all
        })
        textViewMoreText.setOnClickListener(MoreClickListener(onMoreClick, header))
    }
}
