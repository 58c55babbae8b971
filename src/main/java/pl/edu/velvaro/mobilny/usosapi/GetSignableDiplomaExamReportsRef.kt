/*
 * Passes the untyped parameter map straight to UsosApiService.getSignableDiplomaExamReports and
 * returns its result, suspending until it finishes.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

object GetSignableDiplomaExamReportsRef {
    suspend operator fun invoke(
        service: UsosApiService,
        params: Map<*, *>,
    ) = service.getSignableDiplomaExamReports(params)
}
