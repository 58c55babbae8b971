/*
 * Builds the header card for an attendance list, showing a course unit's name and identifiers and
 * offering add-meeting and edit buttons. The constructor inflates the layout, checks that the
 * required views exist and keeps the buttons and texts in a TwoButtonsTextBinding. bindCourseUnit
 * fills the texts, and a click listener set on this view is passed to both buttons.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.ui.binding.TwoButtonsTextBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import utils.getLocalizedText
import utils.lazyDelegate
import views.ViewLookup

class AttendanceListHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the add-meeting button, edit button, title text and subtitle text, in that order.
     */
    val binding: TwoButtonsTextBinding

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.attendance_list_header_view, this, false)
        addView(view)

        val addButtonId = R.id.button_add_meeting
        val addButton =
            ViewLookup.find<Button>(view, R.id.button_add_meeting) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(addButtonId))
            )
        val separatorCardId = R.id.view_list_separator
        // The separator card is looked up so that construction fails if it is missing, but it is
        // not kept in the binding.
        val separatorCard =
            ViewLookup.find<CardView>(view, R.id.view_list_separator) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(separatorCardId))
            )
        val editButtonId = R.id.button_edit
        val editButton =
            ViewLookup.find<Button>(view, R.id.button_edit) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(editButtonId))
            )
        val titleTextId = R.id.text_title
        val titleText =
            ViewLookup.find<TextView>(view, R.id.text_title) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(titleTextId))
            )
        val subtitleTextId = R.id.text_subtitle
        val subtitleText =
            ViewLookup.find<TextView>(view, R.id.text_subtitle) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(subtitleTextId))
            )
        val root = view as ConstraintLayout
        binding = TwoButtonsTextBinding(
            addButton,
            editButton,
            titleText,
            subtitleText
        )
    }


    /**
     * The subtitle gets the localized course name. The title joins the course id, term id,
     * class-type name and group label with joinToString's default ", " separator, so a null course
     * id still leaves an empty first segment followed by a comma.
     */
    fun bindCourseUnit(course: CourseUnit, groupNumber: String, langDict: LangDict?) {
        binding.subtitleText.text = course.courseName.getLocalizedText()
        binding.titleText.text = listOf(
            course.courseId.orEmpty(),
            course.termId.orEmpty(),
            langDict.getLocalizedText(),
            context.getString(R.string.field_group_title, groupNumber))
            .joinToString()

        // Throws a NullPointerException when the course has no id, after both texts have already
        // been set.
        course.id!!
    }

    /**
     * The listener goes to both buttons instead of to this view, so the handler must tell them
     * apart by the clicked view; passing null clears both.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        binding.addMeetingButton.setOnClickListener(l)
        binding.editButton.setOnClickListener(l)
    }

    // Visibility of the buttons, bound lazily once the binding exists
    var isAddButtonVisible by lazyDelegate { binding.addMeetingButton::isVisible }

    var isEditButtonVisible by lazyDelegate { binding.editButton::isVisible }
}
