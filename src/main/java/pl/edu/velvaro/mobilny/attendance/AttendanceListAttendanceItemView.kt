/*
 * Shows one attendance list as a card row with its mode, date and time, plus a go-to arrow and a
 * remove icon whose visibility callers can toggle. The constructor inflates the row layout, finds
 * the five child views and wraps them in an AttendanceItemBinding. setData then fills the texts
 * from an AttendanceList. It can be called again on the same view, for example when a row is
 * rebound, because it overwrites every text it sets.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import binding.AttendanceItemBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import utils.formatDate
import utils.lazyDelegate
import app.calendar.parseCalendar
import views.ViewLookup

class AttendanceListAttendanceItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds, in order, the mode text, date text, arrow image, remove image and time text; the
     * visibility properties below reach the images through it.
     */
    val binding: AttendanceItemBinding

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.list_attendance_item, this, false)
        // Inflation did not attach the card, so adding it here makes it the only child of this
        // ConstraintLayout.
        addView(view)
        val modeTextId = R.id.text_lists_mode
        val modeText =
            ViewLookup.find<TextView>(view, R.id.text_lists_mode) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(modeTextId))
            )
        val dateTextId = R.id.text_lists_date
        val dateText =
            ViewLookup.find<TextView>(view, R.id.text_lists_date) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(dateTextId))
            )
        val arrowImageId = R.id.image_goto_arrow
        val arrowImage =
            ViewLookup.find<ImageView>(view, R.id.image_goto_arrow) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(arrowImageId))
            )
        val removeImageId = R.id.image_list_remove
        val removeImage =
            ViewLookup.find<ImageView>(view, R.id.image_list_remove) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(removeImageId))
            )
        val timeTextId = R.id.text_list_time
        val timeText =
            ViewLookup.find<TextView>(view, R.id.text_list_time) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.getResources().getResourceName(timeTextId))
            )
        val root = view as CardView
        binding = AttendanceItemBinding(
            modeText,
            dateText,
            arrowImage,
            removeImage,
            timeText
        )
    }


    /**
     * Fills all three texts from the list, parsing the date string once and formatting it twice.
     */
    fun setData(attendanceList: AttendanceList) {
        // parseCalendar returns a nullable value. When it yields null, both the date text and the
        // time text are set to null, which clears any text left from an earlier bind.
        val date = parseCalendar(attendanceList.date)
        // The pattern dd.MM.yyyy gives a zero-padded day and month with a four-digit year, and
        // HH:mm below gives a 24-hour time.
        binding.dateText.text = date?.time?.formatDate("dd.MM.yyyy")
        binding.timeText.text = date?.time?.formatDate("HH:mm")
        // The when is used as an expression, so it must cover every AttendanceListMode. A new mode
        // stops compilation here until a string resource is chosen for it.
        val id = when (attendanceList.mode) {
            AttendanceListMode.INTRAMURAL -> R.string.attendance_mode_intramural
            AttendanceListMode.HYBRID -> R.string.attendance_mode_hybrid
            AttendanceListMode.REMOTE -> R.string.attendance_mode_remote
        }
        // The label is resolved through the view's context, so it follows the current locale's
        // resources.
        binding.modeText.text = context.getString(id)
    }

    // Visibility of the image views, bound lazily once the binding exists
    var isGotoArrowVisible by lazyDelegate { binding.imageViewArrow::isVisible }

    var isRemoveButtonVisible by lazyDelegate { binding.imageViewRemove::isVisible }

}
