/*
 * Lets UsosApiService.getProgrammes be passed as a suspend function value taking the receiver and
 * query map.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlin.jvm.internal.FunctionReferenceImpl
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

/**
 * Arity 3 counts the receiver, the map and the continuation; the signature has the JVM shape of a
 * suspend method.
 */
class GetProgrammesRef : FunctionReferenceImpl(
        3,
        UsosApiService::class.java,
        "getProgrammes",
        "getProgrammes(Ljava/util/Map;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
), suspend (Any?, Any?) -> Any? {
    companion object {
        @JvmStatic
        val instance = GetProgrammesRef()
    }

    override suspend fun invoke(p1: Any?, p2: Any?): Any? = (p1 as UsosApiService).getProgrammes(p2 as Map<String, String>)
}
