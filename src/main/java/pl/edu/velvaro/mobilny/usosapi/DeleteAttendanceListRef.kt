/*
 * Exposes deleteAttendanceList as a suspend function value over the service and a parameter map.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class DeleteAttendanceListRef : suspend (UsosApiService, Map<String, String>) -> Any? {
    override suspend operator fun invoke(p1: UsosApiService, p2: Map<String, String>): Any? = p1.deleteAttendanceList(p2)

    companion object {
        // Single shared instance, created with the companion.
        val instance = DeleteAttendanceListRef()
    }
}
