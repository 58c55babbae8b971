/*
 * Adapts receiveDocument into a suspend function value, and the parameters pass straight to the
 * service.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.services.UsosApiService

class ReceiveDocumentRef : suspend (UsosApiService, Map<String, String>) -> Any? {
    override suspend operator fun invoke(p1: UsosApiService, p2: Map<String, String>): Any? = p1.receiveDocument(p2)

    companion object {
        // Shared instance for reuse.
        val instance = ReceiveDocumentRef()
    }
}
