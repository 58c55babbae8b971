/*
 * Makes fillSurvey callable as a suspend function value that takes the service and a parameter
 * map.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class FillSurveyRef : suspend (UsosApiService, Map<String, String>) -> Any? {
    override suspend operator fun invoke(p1: UsosApiService, p2: Map<String, String>): Any? = p1.fillSurvey(p2)

    companion object {
        val instance = FillSurveyRef()
    }
}
