/*
 * Passes the untyped parameter map straight to UsosApiService.removeUserGroup and returns its
 * result, suspending until it finishes.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

object RemoveUserGroupRef {
    suspend operator fun invoke(
        service: UsosApiService,
        params: Map<*, *>,
    ) = service.removeUserGroup(params)
}
