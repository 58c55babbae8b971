/*
 * Passes the untyped parameter map straight to UsosApiService.getTimetableStaff and returns its
 * result, suspending until it finishes.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

object GetTimetableStaffRef {
    suspend operator fun invoke(
        service: UsosApiService,
        params: Map<*, *>,
    ) = service.getTimetableStaff(params)
}
