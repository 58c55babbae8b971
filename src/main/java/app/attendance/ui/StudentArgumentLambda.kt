/*
 * Callback that reads a serialized student from a Bundle under key "student" and opens the mode
 * picker for that student on a fixed list, with no prior mode, once the fragment is started.
 */
package app.attendance.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import pl.edu.velvaro.mobilny.CommonModels.UserModel
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

class StudentArgumentLambda(private val fragment: AttendanceFragment, private val list: AttendanceList): (Bundle) -> Unit {
    override fun invoke(arg: Bundle) {
        val student = arg.getSerializable("student") as UserModel
        fragment.lifecycleScope.launchWhenStarted {
            fragment.ModeSelectionCoroutine(mode=null, student=student, list=list)
        }
    }
}
