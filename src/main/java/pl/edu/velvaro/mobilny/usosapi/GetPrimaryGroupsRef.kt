/*
 * Wraps UsosApiService.getPrimaryGroups as a suspend function value of receiver and query map,
 * held in one shared instance.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlin.jvm.internal.FunctionReferenceImpl
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class GetPrimaryGroupsRef : FunctionReferenceImpl(
        3,
        UsosApiService::class.java,
        "getPrimaryGroups",
        "getPrimaryGroups(Ljava/util/Map;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
), suspend (Any?, Any?) -> Any? {
    companion object {
        @JvmStatic
        val instance = GetPrimaryGroupsRef()
    }

    /**
     * The map cast is unchecked, so wrong key or value types surface only later.
     */
    override suspend fun invoke(p1: Any?, p2: Any?): Any? = (p1 as UsosApiService).getPrimaryGroups(p2 as Map<String, String>)
}
