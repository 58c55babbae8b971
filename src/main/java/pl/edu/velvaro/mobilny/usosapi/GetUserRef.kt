/*
 * Passes the untyped parameter map straight to UsosApiService.getUser and returns its result
 * unchanged.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

object GetUserRef {
    suspend operator fun invoke(
        service: UsosApiService,
        params: Map<*, *>,
    ) = service.getUser(params)
}
