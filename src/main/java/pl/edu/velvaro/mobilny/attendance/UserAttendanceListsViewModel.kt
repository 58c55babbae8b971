/*
 * Loads the user's attendance lists together with their course units and a classtype id to name
 * map for the list fragment.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import app.attendance.ui.UserAttendanceListsModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import kotlinx.coroutines.async
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.userAttendanceLists

class UserAttendanceListsViewModel(arguments: Bundle) : UsosViewModel<UserAttendanceListsModel>(arguments) {
    /**
     * The constant is true, so caching is enabled.
     */
    override fun isCachingEnabled() = FETCH_ON_START

    override suspend fun loadRemoteModel(): UserAttendanceListsModel {
        // Class types load concurrently while lists and course units load in sequence, and are
        // awaited only when building the model.
        val classTypesIndexDeferred = async {
            getClasstypesIndex().mapValues { (_, value) -> value.name }
        }
        val lists = userAttendanceLists()
        // Lists without a course unit id are skipped, and each id is requested once, fetching only
        // course id and name.
        val courseUnitIds = lists.mapNotNull { it.courseUnit.id }.distinct()
        val courseUnits = getCourseUnit(courseUnitIds, listOf("course_id", "course_name"))

        return UserAttendanceListsModel(
            lists = lists,
            courseUnits = courseUnits,
            classtypeIdToNameMap = classTypesIndexDeferred.await()
        )
    }

    companion object {
        private const val FETCH_ON_START = true
    }
}
