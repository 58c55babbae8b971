/*
 * Loads the protocol list data: exam reports with the listed fields, the class types index, and
 * the course units those reports reference, stamped with the load time. The report and class type
 * requests run concurrently. The unit request waits for the reports because it needs their unit
 * ids.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import app.grades.model.ProtocolsListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getGraderExams
import java.util.Date

class ProtocolsListViewModel(arguments: Bundle) : UsosViewModel<ProtocolsListModel>(arguments) {
    /**
     * Returned by isCachingEnabled, so caching is on for this model.
     */
    private val refreshOnStart = true

    override suspend fun loadRemoteModel(): ProtocolsListModel {
        val protocolsDeferred = async {
            val exams = getGraderExams(listOf(
                    "id",
                    "description",
                    "sessions",
                    "is_general_report",
                    "course_edition[course|term[id|name|order_key]]",
                    "course_unit[id]"
            ))
            return@async exams
        }
        val classtypesDeferred = async { getClasstypesIndex() }
        val unitsDeferred = async {
            // Ids are deduplicated, so three reports sharing unit 5 request it once.
            val unitIds = protocolsDeferred.await().mapNotNull { it.courseUnit?.id }.distinct()
            getCourseUnit(unitIds)
        }
        val protocols = protocolsDeferred.await()
        val classtypes = classtypesDeferred.await()
        val units = unitsDeferred.await()
        // Load time in milliseconds since the epoch, stored with the model.
        val timestamp = Date().time
        return ProtocolsListModel(protocols, classtypes, units, timestamp)
    }

    override fun isCachingEnabled() = refreshOnStart
}
