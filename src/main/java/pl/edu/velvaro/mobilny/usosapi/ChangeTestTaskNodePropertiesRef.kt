/*
 * Exposes UsosApiService.changeTestTaskNodeProperties as a suspend function of receiver and query
 * map, shared through one static instance.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlin.jvm.internal.FunctionReferenceImpl
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class ChangeTestTaskNodePropertiesRef : FunctionReferenceImpl(
        3,
        UsosApiService::class.java,
        "changeTestTaskNodeProperties",
        "changeTestTaskNodeProperties(Ljava/util/Map;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
), suspend (Any?, Any?) -> Any? {
    companion object {
        @JvmStatic
        val instance = ChangeTestTaskNodePropertiesRef()
    }

    /**
     * The map cast is unchecked, so wrong key or value types surface only later.
     */
    override suspend fun invoke(p1: Any?, p2: Any?): Any? = (p1 as UsosApiService).changeTestTaskNodeProperties(p2 as Map<String, String>)
}
