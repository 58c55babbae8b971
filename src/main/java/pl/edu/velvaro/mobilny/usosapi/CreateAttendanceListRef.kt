/*
 * Turns createAttendanceList into a suspend function value that takes the service and a parameter
 * map.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class CreateAttendanceListRef : suspend (UsosApiService, Map<String, String>) -> Any? {
    override suspend operator fun invoke(p1: UsosApiService, p2: Map<String, String>): Any? = p1.createAttendanceList(p2)

    companion object {
        // Shared instance, so callers need not construct their own.
        val instance = CreateAttendanceListRef()
    }
}
