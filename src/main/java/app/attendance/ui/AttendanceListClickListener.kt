/*
 * Forwards a click to the adapter's onListClick callback, passing the attendance list, course unit
 * and language dictionary fixed at construction; unit and langDict may be null.
 */
package app.attendance.ui

import android.view.View
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

class AttendanceListClickListener(
    val fragment: AttendanceListsAdapter,
    val list: AttendanceList,
    val unit: CourseUnit?,
    val langDict: LangDict?
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        fragment.onListClick.also {
            it(list, unit, langDict)
        }
    }
}
