/*
 * Inflates a search-result card for a course and fills it from a CoursesSearchResult: the
 * localized name, the raw course code and a click handler on the card. The term and fragment
 * manager given to bind go to CourseClickListener.SearchViewClickListener, which adds the course
 * screen when the card is tapped.
 */
package ui.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.fragment.app.FragmentManager
import app.calendar.getLocalizedText
import app.search.items.CoursesSearchResult
import androidx.cardview.widget.CardView
import pl.edu.velvaro.mobilny.R

class CourseItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val textViewCourseName: TextView
    val textViewCourseId: TextView
    val layout: LinearLayout
    val cardView: CardView

    init {
        LayoutInflater.from(context).inflate(R.layout.include_search_course_item, this)
        textViewCourseName = findViewById(R.id.text_view_search_course_name)
        textViewCourseId = findViewById(R.id.text_view_search_course_id)
        layout = findViewById(R.id.layout_search_course)
        cardView = findViewById(R.id.card_view_search_course)
    }

    /** The course's name and code; a click opens the course in [termId]. */
    fun bind(course: CoursesSearchResult, termId: String, fragmentManager: FragmentManager) {
        textViewCourseName.text = getLocalizedText(course.model.name)
        textViewCourseId.text = course.model.id
        // The listener sits on the card, not on this whole view, so only taps inside the card open
        // the course; a blank term or code makes the tap a no-op.
        cardView.setOnClickListener(CourseClickListener.SearchViewClickListener(course, termId, fragmentManager))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
