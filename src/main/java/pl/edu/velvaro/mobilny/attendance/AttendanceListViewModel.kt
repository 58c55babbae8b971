/*
 * Builds the screen model for one class group from its attendance lists, its course unit and the
 * class-type index, and caches it under the group identifier. All three requests are started
 * through async before any is awaited.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import app.attendance.ui.GroupId
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists

class AttendanceListViewModel(arguments: Bundle) :
    GenericCollectionCachedViewModel<GroupId, AttendanceListsModel, AttendanceListsCollection>(arguments, AttendanceListsCollection::class) {
    /**
     * requireNotNull throws IllegalArgumentException when either key is missing from the arguments
     * bundle.
     */
    private val groupId = GroupId(
        requireNotNull(arguments.getString("course_unit_id")),
        requireNotNull(arguments.getString("group_number"))
    )

    override suspend fun loadRemoteModel(): AttendanceListsModel {
        val listsDeferred = async { searchAttendanceLists(groupId.courseUnitId, groupId.groupNumber) }
        val courseUnitDeferred = async {
            // Yields null when the response holds no entry for this course unit; the class-type
            // name below is then also null.
            getCourseUnit(listOf(groupId.courseUnitId), listOf("course_id", "course_name"))[groupId.courseUnitId]
        }
        val classtypesDeferred = async {
            getClasstypesIndex()
        }
        
        val courseUnit = courseUnitDeferred.await()
        val classtypes = classtypesDeferred.await()

        // Lists are keyed by date, then id, so a list with date D and id 7 gets the key "D 7".
        // Lists sharing both values keep only the last one.
        return AttendanceListsModel(
            groupId,
            courseUnit,
            classtypes[courseUnit?.classtypeId]?.name,
            listsDeferred.await().associateBy { "${it.date} ${it.id}" }
        )
    }

    override val cacheKey: GroupId
        get() = groupId
}
