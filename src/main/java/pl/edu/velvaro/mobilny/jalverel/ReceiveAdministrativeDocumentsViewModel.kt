/*
 * Requests an access code for the document given by the DOCUMENT_ID argument. It returns the email
 * address and date from the response for the receive screen. Caching is off, so each load sends a
 * new request.
 */
package pl.edu.velvaro.mobilny.jalverel

import admin.documents.ReceiveAdministrativeDocumentModel
import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.requestDocumentAccessCode

class ReceiveAdministrativeDocumentsViewModel(
  arguments: Bundle
) : UsosViewModel<ReceiveAdministrativeDocumentModel>(arguments) {

  /**
   * Read once at construction, and a missing argument throws here.
   */
  private val documentId: String = arguments.getString("DOCUMENT_ID")!!

  val isRefreshable: Boolean
    get() = false

  override fun isCachingEnabled() = false

  override suspend fun loadRemoteModel(): ReceiveAdministrativeDocumentModel {
    val response = requestDocumentAccessCode(documentId)

    return ReceiveAdministrativeDocumentModel(
      email = response.email,
      emailDate = response.date
    )
  }
}
