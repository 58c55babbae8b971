/*
 * Fetches registration rounds by passing asyncApiCall a function value that calls
 * getRegistrationRounds, then returns asyncApiCall's result unchanged.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

suspend fun registrationRoundsFetch(params: Map<String, String>): Any? {
    // Declared locally, so it is visible only inside this function.
    class RegistrationRoundsRef : suspend (UsosApiService, Map<String, String>) -> Any? {
        override suspend operator fun invoke(p1: UsosApiService, p2: Map<String, String>): Any? = p1.getRegistrationRounds(p2)
    }

    // A new instance is created on every call.
    val ref = RegistrationRoundsRef()
    return asyncApiCall(ref, params)
}
