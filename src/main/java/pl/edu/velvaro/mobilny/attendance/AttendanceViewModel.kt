package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import app.attendance.ui.AttendanceUpdateAction
import kotlinx.coroutines.launch
import model.UserModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.attendance.Attendance
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.usosapi.getAttendance
import settings.LanguageSettings
import time.AttendanceClock
import java.text.Collator
import java.util.Locale

class AttendanceViewModel(
        arguments: Bundle,
) : UsosViewModel<AttendanceListModel>(arguments) {
    /** The list its opener passed, until an edit of its mode saves it anew (saveAttendanceList). */
    var attendanceList = requireNotNull(arguments.getSerializable("list")) as AttendanceList

    override suspend fun loadRemoteModel(): AttendanceListModel {
        val attendances = getAttendance(attendanceList.id)
        // Students are ordered with the collation rules of the app language
        val collator = Collator.getInstance(Locale(LanguageSettings.getLanguageCode()))
        // Last name decides first; first name breaks ties between equal surnames.
        val studentComparator = compareBy<Attendance>(
            { collator.getCollationKey(it.student.lastName) },
            { collator.getCollationKey(it.student.firstName) }
        )
        // Sorting happens before partitioning, so both groups keep alphabetical order.
        val (withMode, withoutMode) = attendances
            .sortedWith(studentComparator)
            .partition { it.attendanceMode != null }
        // The non-null assertion holds because the partition kept only entries with a mode.
        val modeMap = withMode.groupBy({ it.attendanceMode!! }, { UserModel.fromUser(it.student) })
        // Students without a mode are numbered from 1 in sorted order, e.g. three such students
        // get keys 1, 2 and 3.
        val indexedMap = withoutMode
            .mapIndexed { index, attendance -> (index + 1) to UserModel.fromUser(attendance.student) }
            .toMap()

        // The clock reading records when this state was built.
        return AttendanceListModel(attendanceList, modeMap, indexedMap, AttendanceClock.nowMs())
    }

    override fun isCachingEnabled() = false

    /** The shown model, which the screen replaces at once when it moves a student. */
    val listLiveData get() = modelData

    /** Keeps a locally changed [model] where a cached one would be read. */
    fun publish(model: AttendanceListModel) {
        if (isCachingEnabled()) cacheModel(model)
    }

    /** Saves [user]'s [mode] on the server; the result reaches the screen through stateData, a failure through syncErrorData. */
    fun updateUserMode(user: UserModel, mode: AttendanceMode) {
        launch {
            try {
                stateData.value = AttendanceUpdateAction(this@AttendanceViewModel, user, mode).update()
            } catch (exception: Exception) {
                syncErrorData.value = exception
            }
        }
    }
}
