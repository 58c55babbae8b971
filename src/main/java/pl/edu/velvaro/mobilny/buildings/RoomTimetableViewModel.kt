/*
 * Loads a room, its building and a timetable starting from the current week, then merges further
 * weeks into that model as they are fetched. fetchTimetables supplies room timetables to the base
 * class, and mergeModel replaces the model with a copy that holds the extra week.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import app.calendar.startOfWeek
import buildings.BuildingInfo
import java.util.Calendar
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.usosapi.getBuilding
import pl.edu.velvaro.mobilny.usosapi.getRoom
import pl.edu.velvaro.mobilny.usosapi.getRoomTimetable
import roomdata.RoomTimetableData
import timetablemodel.TimetableModel

/**
 * A room's timetable for this and next week, with the room and its building. Needs the room_id
 * argument; building_id is optional (a scanned room code brings none), the room names its building.
 */
class RoomTimetableViewModel(arguments: Bundle) : TimetableViewModel<RoomTimetableData>(arguments) {
    /**
     * The !! makes construction throw when room_id is absent.
     */
    private val roomId = arguments.getString("room_id")!!
    val roomTimetableData get() = modelData

    override fun isCachingEnabled() = false

    override suspend fun fetchTimetables(fromDate: String, days: Int): List<Timetable> =
        getRoomTimetable(fromDate, roomId, days)

    override suspend fun loadRemoteModel(): RoomTimetableData {
        val room = getRoom(roomId, listOf("id", "number", "building", "attributes"))
        // With neither id, no building request is made and the building is null.
        val building = (arguments.getString("building_id") ?: room.building?.id)?.let {
            BuildingInfo.fromBuilding(getBuilding(it, fields = listOf("id", "name", "postal_address", "related_faculties[name|id]")), listOf())
        }
        // Moves the current calendar back to the start of its week.
        val weekStart = Calendar.getInstance().apply { time = startOfWeek(time)!! }
        return RoomTimetableData(loadWeeks(14, weekStart), building, room)
    }

    override fun mergeModel(anotherWeekModel: TimetableModel, date: Calendar) {
        // Before the first load there is nothing to merge into.
        val model = modelData.value ?: return
        // A null timetable stays null after the merge; the building and room are kept.
        val newModel = RoomTimetableData(model.timetable?.withOtherWeek(anotherWeekModel, date), model.building, model.room)
        modelData.value = newModel
        notifyModel(newModel)
    }
}
