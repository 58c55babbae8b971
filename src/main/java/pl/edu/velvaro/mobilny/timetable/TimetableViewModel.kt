/*
 * Loads the user's own timetable without caching, as two seven-day chunks from the start of the
 * current week, and can merge a separately loaded week into the current model.
 */
package pl.edu.velvaro.mobilny.timetable

import android.os.Bundle
import calendar.startOfWeek
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.getUserTimetable
import timetablemodel.TimetableModel
import java.util.Calendar

class TimetableViewModel(arguments: Bundle) :
    pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel<TimetableModel>(arguments) {
    override fun isCachingEnabled() = false

    override suspend fun fetchTimetables(
        fromDate: String,
        days: Int
    ): List<Timetable> = getUserTimetable(fromDate, days)

    override suspend fun loadRemoteModel(): TimetableModel {
        val date = Calendar.getInstance()
        date.time = date.time.startOfWeek()!!

        // 14 days gives loadWeeks two chunks of 7.
        return loadWeeks(14, date)
    }

    override fun mergeModel(anotherWeekModel: TimetableModel, date: Calendar) {
        val liveData = modelData
        // With no model yet, the week is dropped and nothing is emitted.
        val model = liveData.value ?: return
        val newModel = model.withOtherWeek(anotherWeekModel, date)
        liveData.value = newModel

        notifyModel(newModel)
    }
}
