/*
 * Wraps UsosApiService.getApiInstallationInfo as a suspend function value taking the service
 * receiver and the query map.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlin.jvm.internal.FunctionReferenceImpl
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class GetApiInstallationInfoRef : FunctionReferenceImpl(
        3,
        UsosApiService::class.java,
        "getApiInstallationInfo",
        "getApiInstallationInfo(Ljava/util/Map;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
), suspend (Any?, Any?) -> Any? {
    companion object {
        @JvmStatic
        val instance = GetApiInstallationInfoRef()
    }

    /**
     * A null or non-service receiver fails the first cast; the map cast is unchecked, so entry
     * types are not verified here.
     */
    override suspend fun invoke(p1: Any?, p2: Any?): Any? = (p1 as UsosApiService).getApiInstallationInfo(p2 as Map<String, String>)
}
