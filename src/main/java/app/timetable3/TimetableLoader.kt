/*
 * Fetches a staff timetable in chunks of up to seven days from startDate, then flattens and sorts
 * the results. It looks up course units and building locations by IDs collected from that
 * timetable, and TimetableRepository.mergeToUi merges all three results into UI models.
 */
package app.timetable3

import app.calendar.EntityIdUtils
import app.calendar.support.DateFormatter
import app.timetable.TimetableRepository
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getStaffTimetable
import java.util.Calendar

class TimetableLoader(
    private val days: Int,
    private val startDate: Calendar,
    private val user: UserKey
) {
    suspend fun load(): List<TimetableUiModel> = coroutineScope {

        val requests = mutableListOf<Pair<Calendar, Int>>()

        // This counts the extra seven-day chunks. For days = 10, (10 - 1) / 7 = 1, so indices 0
        // and 1 are requested; days = 7 gives 0, a single chunk.
        val repeats = (days - 1) / 7

        (0..repeats).forEach { index ->
            val date = startDate.clone() as Calendar
            date.add(Calendar.DATE, index * 7)

            // The last chunk takes the remainder: for days = 10, index 1 gets min(10 - 7, 7) = 3.
            val count = minOf(days - (index * 7), 7)

            requests.add(
                date to count
            )
        }

        val eid = user.userId

        val timetableDeferred = async {
            requests.map { (date, count) ->
                async {
                    val formattedDate = DateFormatter.formatDate(date, "yyyy-MM-dd")

                    getStaffTimetable(
                        eid,
                        formattedDate,
                        count
                    )
                }
            }
                .awaitAll()
                .flatten()
                .sorted()
        }

        // Units and buildings both await the same timetable deferred, so neither lookup makes its
        // request before the full timetable is available.
        val unitsDeferred =
            async {
                val timetable = timetableDeferred.await()

                getCourseUnit(
                    EntityIdUtils.collectUnitIds(timetable)
                )
            }

        val buildingsDeferred =
            async {
                val timetable = timetableDeferred.await()

                getBuildingsLocations(
                    EntityIdUtils.collectBuildingIds(timetable)
                )
            }

        TimetableRepository.mergeToUi(
            timetableDeferred.await(),
            emptyMap(),
            buildingsDeferred.await(),
            unitsDeferred.await()
        )
    }
}
