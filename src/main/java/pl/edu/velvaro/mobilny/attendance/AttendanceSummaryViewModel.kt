/*
 * Builds, for one class group, a per-student tally of attendance modes across every attendance
 * list the server finds for that group's course unit and group number. Nothing is cached, so each
 * load fetches again.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import app.attendance.ui.AttendanceSummaryState
import app.attendance.ui.GroupId
import kotlinx.coroutines.awaitAll
import model.UserModel
import pl.edu.velvaro.mobilny.entities.attendance.Attendance
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getAttendance
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists

class AttendanceSummaryViewModel(
        arguments: Bundle
) : UsosViewModel<AttendanceSummaryState>(arguments) {
    private val groupId = arguments.getSerializable("group_id") as GroupId

    override suspend fun loadRemoteModel(): AttendanceSummaryState {
        val attendanceLists = searchAttendanceLists(groupId.courseUnitId, groupId.groupNumber)
        // One request per list, all awaited before merging; if one fails, awaitAll rethrows and
        // the whole load fails.
        val attendances = attendanceLists
            .map { async { getAttendance(it.id) } }
            .awaitAll()
            .asSequence()
            .flatten()
        val finalData = attendances.groupBy { it.student }
                .map {
                    // Records without a mode are counted under a null key: two records with one
                    // mode and one with none give {thatMode=2, null=1}.
                    UserModel.fromUser(it.key) to it.value.groupBy<Attendance, AttendanceMode?> { attendance -> attendance.attendanceMode }.mapValues { mapEntry -> mapEntry.value.size }
                }.toMap()
        return AttendanceSummaryState(finalData)
    }

    override fun isCachingEnabled(): Boolean = false

}
