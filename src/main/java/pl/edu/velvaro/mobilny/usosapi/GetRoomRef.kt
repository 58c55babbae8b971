/*
 * Passes the untyped parameter map straight to UsosApiService.getRoom and returns its result
 * unchanged.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

object GetRoomRef {
    suspend operator fun invoke(
        service: UsosApiService,
        params: Map<*, *>,
    ) = service.getRoom(params)
}
