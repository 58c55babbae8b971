/*
 * Passes the untyped parameter map straight to UsosApiService.testMyFcm and returns its result,
 * suspending until it finishes.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

object TestMyFcmRef {
    suspend operator fun invoke(
        service: UsosApiService,
        params: Map<*, *>,
    ) = service.testMyFcm(params)
}
