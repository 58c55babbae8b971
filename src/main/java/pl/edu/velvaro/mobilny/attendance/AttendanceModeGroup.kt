/*
 * A compound view for one attendance status that shows a label, a count coloured by that status,
 * and a list of students. The status comes from a styled XML attribute read once during
 * construction. setInitialItems then fills the count and the adapter. setOnItemClickListener
 * supplies the callback that receives the student of a tapped row, and it may be called before or
 * after the items are set.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.attendance.ui.AttendanceStatus
import app.attendance.ui.ItemClickListener
import app.attendance.ui.StudentsAdapter
import app.genericlist.GenericListItemContent
import app.ui.listeners.TimetableStyleable
import databinding.AttendanceModeGroupBinding
import model.UserModel
import pl.edu.velvaro.mobilny.R

class AttendanceModeGroup @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context, attributeSet, 0) {
    val binding: AttendanceModeGroupBinding
    private var onItemClick: (UserModel) -> Unit = {}

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated without attaching and then added, so it becomes the single child
        // of this ConstraintLayout.
        val view = inflater.inflate(R.layout.attendance_mode_group, this, false)
        addView(view)

        binding = AttendanceModeGroupBinding.bind(view)

        // When the attribute is absent, getInt returns 0, which selects the first AttendanceStatus
        // constant. An index past the last constant throws.
        val attrs = context.theme.obtainStyledAttributes(
            attributeSet,
            TimetableStyleable.attendanceModeGroup,
            0,
            0
        )

        // The first styled attribute holds the ordinal of the shown mode
        val mode = AttendanceStatus.values()[attrs.getInt(0, 0)]
        // getValue throws when the status has no entry, so every status that can appear in the
        // attribute needs one in both modeLabels and modeColors.
        binding.hintText.text = context.getString(AttendanceModeGroup.modeLabels.getValue(mode))

        // Turns the colour resource into a colour value for the current theme.
        val modeColor = AttendanceModeGroup.modeColors.getValue(mode).let { colorRes ->
            ContextCompat.getColor(context, colorRes)
        }

        binding.countText.setTextColor(modeColor)
        binding.root.setOnClickListener(ItemClickListener(0, this, context))

        binding.recycler.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Each call replaces the adapter. Positions are 1-based, so the third user gets position 3.
     */
    fun setInitialItems(users: List<UserModel>) {
        binding.countText.text = users.size.toString()

        val listItemContent = users.mapIndexed { index, studentModel ->
            GenericListItemContent("", "", arguments = bundleOf(
                "position" to index + 1,
                "student" to studentModel
            ))
        }

        // The user is read back from the row's arguments, and onItemClick is looked up at click
        // time, so a listener set later still applies.
        binding.recycler.adapter = StudentsAdapter(listItemContent) { args ->
            onItemClick(args.getSerializable("student") as UserModel)
        }
    }

    fun setOnItemClickListener(onListItemClick: (UserModel) -> Unit) {
        onItemClick = onListItemClick
    }

    companion object {
        /**
         * Present and intramural share one colour.
         */
        val modeColors = mapOf(
            AttendanceStatus.PRESENT to R.color.attendancePresent,
            AttendanceStatus.INTRAMURAL to R.color.attendancePresent,
            AttendanceStatus.REMOTE to R.color.attendanceRemote,
            AttendanceStatus.JUSTIFIED to R.color.attendanceJustified,
            AttendanceStatus.ABSENT to R.color.attendanceAbsent
        )

        val modeLabels = mapOf(
            AttendanceStatus.PRESENT to R.string.attendance_present,
            AttendanceStatus.INTRAMURAL to R.string.attendance_intramural,
            AttendanceStatus.REMOTE to R.string.attendance_remote,
            AttendanceStatus.JUSTIFIED to R.string.attendance_justified,
            AttendanceStatus.ABSENT to R.string.attendance_absent
        )
    }
}
