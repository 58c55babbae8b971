/*
 * Builds a timetable model for a run of days and relays merged models to collectors. loadWeeks
 * splits the days into chunks of at most seven and starts the timetable load. It then starts the
 * events, map and grades loads, each handed the timetable task, and combines all four results.
 * Subclasses define how timetables are fetched and how another week is merged.
 */
package pl.edu.velvaro.mobilny.timetable.managers

import android.os.Bundle
import models.ListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.async
import timetablemodel.TimetableModel
import timetableview.LoadEventsCoroutine
import timetableview.LoadGradesCoroutine
import timetableview.LoadMapCoroutine
import timetableview.LoadTimetablesCoroutine
import java.util.ArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import timetableview.TimetableFilter
import java.util.Calendar

abstract class TimetableViewModel<M : ListModel>(arguments: Bundle) : UsosViewModel<M>(arguments) {
    /** Models with a picked week merged in (see [mergeModel]), to be shown under [requestedFilter]. */
    val mergedModels = MutableSharedFlow<M>(extraBufferCapacity = 1)
    var requestedFilter = TimetableFilter.ANOTHER_WEEK

    /**
     * tryEmit never suspends: with no collector the model is lost, and when the single buffer slot
     * is full the model is dropped and the false result is ignored.
     */
    fun notifyModel(model: M) {
        mergedModels.tryEmit(model)
    }

    suspend fun loadWeeks(weekCount: Int, date: Calendar): TimetableModel {
        val weeks = ArrayList<Pair<Calendar, Int>>()
        // Chunks start every 7 days from a clone of date, which stays untouched for the model;
        // weekCount 10 gives (10 - 1) / 7 = 1, so chunks of 7 and 3 days.
        for (week in 0..(weekCount - 1) / 7) {
            val weekStart = date.clone() as Calendar
            weekStart.add(Calendar.DAY_OF_MONTH, week * 7)
            weeks.add(weekStart to minOf(weekCount - week * 7, 7))
        }

        val timetablesTask =
            async(LoadTimetablesCoroutine(weeks, this, null))
        val eventsTask = async(LoadEventsCoroutine(timetablesTask, null))
        val arsMapTask = async(LoadMapCoroutine(timetablesTask, null))
        val gradesTask = async(LoadGradesCoroutine(timetablesTask, null))

        val timetables = timetablesTask.await().sorted()

        val grades = gradesTask.await()
        val mapOfArsClasses = arsMapTask.await()
        val listOfEvents = eventsTask.await()
        return TimetableModel(
            date,
            timetables,
            grades,
            mapOfArsClasses,
            listOfEvents
        )
    }

    abstract fun mergeModel(
        anotherWeekModel: TimetableModel,
        date: Calendar
    )

    abstract suspend fun fetchTimetables(fromDate: String, days: Int): List<Timetable>
}
