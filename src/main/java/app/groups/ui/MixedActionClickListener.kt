/*
 * Runs one of three click actions chosen by kind. Kind 0 opens a course page from the course and
 * term ids tagged on a LinearLayout row, then re-applies the row's selectable background. Kind 1
 * turns the checked mode button of an AttendanceModeView into an AttendanceMode and passes it to
 * the callback given as data. Any other kind cancels a ChoiceInfoView's dialog and sends a back
 * press to the activity given as data.
 */
package app.groups.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.attendance.ui.AttendanceModeView
import app.calendar.FragmentNavigation
import app.installments.ui.ChoiceInfoView
import androidx.fragment.app.FragmentActivity as x_2
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

class MixedActionClickListener(val kind: Int, val owner: Any,
                               val data: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = owner as GroupFragment
                val linearLayout = data as LinearLayout
                val course = linearLayout.getTag(R.id.semester_course_id) as String?
                val term = linearLayout.getTag(R.id.semester_id) as String?
                if (course != null && course.isNotEmpty() && course != "" && term != null && term.isNotEmpty() && term != "") {
                    val courseFragment = CourseFragment().apply {
                        arguments = Bundle().apply {
                            putString("COURSE_ID", course)
                            putString("TERM_ID", term)
                        }
                    }
                    FragmentNavigation.addFragmentWithDefaults(courseFragment, fragment.parentFragmentManager)
                }
                FragmentNavigation.setSelectableBackground(linearLayout, fragment.requireContext(), true)
            }
            1 -> {
                val that = owner as AttendanceModeView
                val callback = data as (AttendanceMode?) -> Unit
                // Each modeButtons entry pairs a mode with its radio button, and the first checked
                // entry wins. If no button is checked, mode is null and the callback receives
                // null.
                val selected = that.modeButtons.firstOrNull { (_, radioButton) -> radioButton.isChecked }
                val mode = selected?.first
                // PRESENCE is mapped to the list's concrete mode: an intramural list reports
                // INTRAMURAL and a remote list reports REMOTE. A hybrid list throws
                // IllegalStateException, so presence must not be checkable there.
                if (mode == AttendanceMode.PRESENCE) {
                    val listMode = that.listMode
                    val presentMode = when (listMode) {
                        AttendanceListMode.INTRAMURAL -> AttendanceMode.INTRAMURAL
                        AttendanceListMode.REMOTE -> AttendanceMode.REMOTE
                        AttendanceListMode.HYBRID -> error("Present cannot be checked on hybrid list")
                    }
                    callback(presentMode)
                } else {
                    callback(mode)
                }
            }
            else -> {
                val that = owner as ChoiceInfoView
                val context = data as Context
                that.choiceInfoDialog?.cancel()
                (context as x_2).onBackPressed()
            }
        }
    }
}
