/*
 * Exposes UsosApiService.getCalendarEntries as a two-argument suspend function value through one
 * shared static instance.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlin.jvm.internal.FunctionReferenceImpl
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class GetCalendarEntriesRef : FunctionReferenceImpl(
        3,
        UsosApiService::class.java,
        "getCalendarEntries",
        "getCalendarEntries(Ljava/util/Map;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
), suspend (Any?, Any?) -> Any? {
    companion object {
        @JvmStatic
        val instance = GetCalendarEntriesRef()
    }

    /**
     * The receiver cast throws on a wrong type, while the map cast is unchecked.
     */
    override suspend fun invoke(p1: Any?, p2: Any?): Any? = (p1 as UsosApiService).getCalendarEntries(p2 as Map<String, String>)
}
