/*
 * Wraps createAttendanceListFromTt as a suspend function value that takes the service and a string
 * parameter map.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class CreateAttendanceListFromTtRef : suspend (UsosApiService, Map<String, String>) -> Any? {
    override suspend operator fun invoke(p1: UsosApiService, p2: Map<String, String>): Any? = p1.createAttendanceListFromTt(p2)

    companion object {
        // One shared instance, built when the companion loads.
        val instance = CreateAttendanceListFromTtRef()
    }
}
