/*
 * Splits a timetable load into suspend function objects. One fetches the activities. Three others
 * each await that same Deferred and then fetch the related users, buildings and course units, so
 * each depends only on that one result and not on the others. CollectModelCoroutine is separate:
 * it keeps handing the view model's merged models to the view.
 */
package timetableview

import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import app.calendar.formatDate
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo

/** Fetches each (first day, days) chunk in turn and joins the activities. */
class LoadTimetablesCoroutine(
    private val weeks: List<Pair<Calendar, Int>>,
    private val viewModel: TimetableViewModel<*>,
    continuation: Continuation<Any?>?,
) : suspend (CoroutineScope) -> List<Timetable> {
    /**
     * Chunks are fetched one after another in list order, and their activities are joined in that
     * order; each chunk's first day is sent as yyyy-MM-dd.
     */
    override suspend fun invoke(scope: CoroutineScope): List<Timetable> =
        weeks.flatMap { (start, days) -> viewModel.fetchTimetables(formatDate(start.time, "yyyy-MM-dd"), days) }
}

/** The people named on the activities: lecturers, and the participants of meetings. */
class LoadEventsCoroutine(
    private val timetables: Deferred<List<Timetable>>,
    continuation: Continuation<Any?>?,
) : suspend (CoroutineScope) -> List<User> {
    override suspend fun invoke(scope: CoroutineScope): List<User> {
        // These are the same ids EntryBuilder looks up, lecturers plus related users, deduplicated
        // so each person is asked for once.
        val ids = timetables.await().flatMap { it.lecturersIds.orEmpty() + it.relatedUserIds.orEmpty() }.distinct()
        // An empty id list skips the request entirely.
        return if (ids.isEmpty()) emptyList() else getUsersInfo(ids).values.toList()
    }
}

/** The activities' buildings, with location and postal address, by building id. */
class LoadMapCoroutine(
    private val timetables: Deferred<List<Timetable>>,
    continuation: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Map<String, Building> {
    override suspend fun invoke(scope: CoroutineScope): Map<String, Building> {
        val ids = timetables.await().mapNotNull { it.buildingId }.distinct()
        // name and postal_address are asked for in addition, for EntryBuilder's fallback name and
        // address.
        return if (ids.isEmpty()) emptyMap() else getBuildingsLocations(ids, additionalFields = listOf("name", "postal_address"))
    }
}

/** The activities' course units (their terms), by unit id. */
class LoadGradesCoroutine(
    private val timetables: Deferred<List<Timetable>>,
    continuation: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Map<String, CourseUnit> {
    override suspend fun invoke(scope: CoroutineScope): Map<String, CourseUnit> {
        val ids = timetables.await().mapNotNull { it.unitId }.distinct()
        // Only units that activities refer to are requested, and with none there is no request.
        return if (ids.isEmpty()) emptyMap() else getCourseUnit(ids)
    }
}

/** Shows each week the view model merges in, under the filter that asked for it. */
class CollectModelCoroutine(
    private val view: TimetableView,
    continuation: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = view.getViewModel2()
        // One collector at a time: collectModel called again (Another week's listener) returns.
        if (viewModel.mergedModels.subscriptionCount.value > 0) return
        // collect suspends for as long as the scope lives, and it reads requestedFilter at each
        // emission, so the filter that loadWeek sets before merging is the one applied.
        viewModel.mergedModels.collect { view.applyFilter(viewModel.requestedFilter, it) }
    }
}
