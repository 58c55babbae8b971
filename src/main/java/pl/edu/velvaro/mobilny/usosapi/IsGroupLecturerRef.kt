/*
 * Wraps UsosApiService.isGroupLecturer as a suspend function value of receiver and query map,
 * shared through a static instance.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlin.jvm.internal.FunctionReferenceImpl
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class IsGroupLecturerRef : FunctionReferenceImpl(
        3,
        UsosApiService::class.java,
        "isGroupLecturer",
        "isGroupLecturer(Ljava/util/Map;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
), suspend (Any?, Any?) -> Any? {
    companion object {
        @JvmStatic
        val instance = IsGroupLecturerRef()
    }

    /**
     * A null or non-service receiver fails the first cast; the map cast is unchecked.
     */
    override suspend fun invoke(p1: Any?, p2: Any?): Any? = (p1 as UsosApiService).isGroupLecturer(p2 as Map<String, String>)
}
