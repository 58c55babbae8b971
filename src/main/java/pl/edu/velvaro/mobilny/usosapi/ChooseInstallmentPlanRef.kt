/*
 * Lets UsosApiService.chooseInstallmentPlan be passed around as a suspend function value of
 * receiver and query map.
 */
package pl.edu.velvaro.mobilny.usosapi

import kotlin.jvm.internal.FunctionReferenceImpl
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

/**
 * Arity 3 counts the receiver, the map and the continuation; the JVM signature ends in
 * Continuation and returns Object, the form of a suspend method.
 */
class ChooseInstallmentPlanRef : FunctionReferenceImpl(
        3,
        UsosApiService::class.java,
        "chooseInstallmentPlan",
        "chooseInstallmentPlan(Ljava/util/Map;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
), suspend (Any?, Any?) -> Any? {
    companion object {
        @JvmStatic
        val instance = ChooseInstallmentPlanRef()
    }

    override suspend fun invoke(p1: Any?, p2: Any?): Any? = (p1 as UsosApiService).chooseInstallmentPlan(p2 as Map<String, String>)
}
