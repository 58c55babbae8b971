/*
 * Assembles a class group's details from API calls made one after another. It fetches the group,
 * its meeting dates, its buildings' locations and the user's lecturer status, and, for lecturers
 * only, the attendance lists. People become user models, meetings become events with a location,
 * and language dictionaries become localized text.
 */
package pl.edu.velvaro.mobilny.GroupsModule.viewmodels

import android.os.Bundle
import app.groups.model.GroupDetails
import app.groups.model.GroupEvent
import model.ActivityLocationModel
import model.LocalizedText
import model.LocationModel
import model.UserModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getGroup
import pl.edu.velvaro.mobilny.usosapi.getGroupMeetingDates
import pl.edu.velvaro.mobilny.usosapi.isGroupLecturer
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists

/** The class group GROUP_NUMBER of the course unit COURSE_UNIT_ID, with its meetings and their buildings' positions. */
class GroupViewModel(arguments: Bundle) : UsosViewModel<GroupDetails>(arguments) {
    val group get() = modelData

    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): GroupDetails {
        // Missing arguments become empty strings instead of failing here.
        val unitId = arguments.getString("COURSE_UNIT_ID").orEmpty()
        val number = arguments.getString("GROUP_NUMBER").orEmpty()
        val group = getGroup(unitId, number, FIELDS)
        // Meetings are sorted by start time, so the classes come out in order.
        val dates = getGroupMeetingDates(unitId, number).sortedBy { it.startTime }
        // Each building is requested once; with no ids the call is skipped, which gives an empty
        // map.
        val buildings = dates.mapNotNull { it.buildingId }.distinct()
            .takeIf { it.isNotEmpty() }?.let { getBuildingsLocations(it) }.orEmpty()
        // Lecturer status gates the attendance request below; for non-lecturers the count is zero.
        val lecturing = isGroupLecturer(unitId, number)
        val lecturers = group.lecturers.orEmpty().map { UserModel.fromUser(it) }
        val lecturerIds = lecturers.map { it.id }.toSet()
        // The group number falls back to the argument when the API omits it.
        return GroupDetails(
            courseUnitId = unitId,
            groupNumber = group.groupNumber ?: number,
            courseId = group.courseId.orEmpty(),
            termId = group.termId.orEmpty(),
            courseName = group.courseName.toText(),
            classTypeName = group.classType.toText(),
            classTypeId = group.classTypeId,
            groupTypeName = group.groupDescription.toText(),
            lecturers = lecturers,
            participants = group.participants.orEmpty().map {
                // A participant is marked as leader when their id is also a lecturer's.
                UserModel.fromUser(it).copy(leader = it.id in lecturerIds)
            },
            classes = dates.map { date ->
                val location = buildings[date.buildingId]?.location
                // Missing coordinates become 0.0; longitude is passed first, then latitude.
                GroupEvent(date.startTime, date.endTime, ActivityLocationModel(
                    buildingId = date.buildingId,
                    roomNumber = date.roomNumber,
                    name = date.buildingName.toText(),
                    location = location?.let { LocationModel(
                        (it.longitude ?: 0.0).toFloat(), (it.latitude ?: 0.0).toFloat()) },
                ))
            },
            attendanceEnabled = lecturing,
            attendanceCount = if (lecturing) searchAttendanceLists(unitId, number).size else 0,
        )
    }

    /**
     * Null stays null; otherwise the pl and en texts are copied.
     */
    private fun LangDict?.toText() = this?.let { LocalizedText(pl = it.pl, en = it.en) }

    companion object {
        /**
         * The group fields requested, including sub-fields for lecturers and participants.
         */
        private val FIELDS = listOf("course_unit_id", "group_number", "course_id", "course_name", "term_id",
            "class_type", "class_type_id", "group_description",
            "lecturers[id|first_name|last_name|titles|sex|email]", "participants[id|first_name|last_name|titles|sex|email]")
    }
}
