/*
 * Wraps UsosApiService.changeTestRootNodeProperties as a two-argument suspend function value,
 * taking the service receiver and the query map as untyped arguments.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlin.jvm.internal.FunctionReferenceImpl
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class ChangeTestRootNodePropertiesRef : FunctionReferenceImpl(
        3,
        UsosApiService::class.java,
        "changeTestRootNodeProperties",
        "changeTestRootNodeProperties(Ljava/util/Map;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
), suspend (Any?, Any?) -> Any? {
    companion object {
        @JvmStatic
        val instance = ChangeTestRootNodePropertiesRef()
    }

    /**
     * A null or non-service receiver fails the first cast; the map cast is unchecked, so entry
     * types are not verified here.
     */
    override suspend fun invoke(p1: Any?, p2: Any?): Any? = (p1 as UsosApiService).changeTestRootNodeProperties(p2 as Map<String, String>)
}
