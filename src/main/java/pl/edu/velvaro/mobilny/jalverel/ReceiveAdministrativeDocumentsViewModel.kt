package pl.edu.velvaro.mobilny.jalverel

import documents.ReceiveDocumentState
import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.requestDocumentAccessCode

class ReceiveAdministrativeDocumentsViewModel(
  arguments: Bundle
) : UsosViewModel<ReceiveDocumentState>(arguments) {

  /**
   * Asserted non-null, so constructing this view model without DOCUMENT_ID throws.
   */
  private val documentId: String = arguments.getString("DOCUMENT_ID")!!

  /**
   * Not refreshable, so swipe-to-refresh cannot repeat the access-code request.
   */
  override val isRefreshable: Boolean
    get() = false

  override suspend fun fetchModel(): ReceiveDocumentState {
    // The access code is requested when the model is fetched.
    val response = requestDocumentAccessCode(documentId)

    return ReceiveDocumentState(
      email = response.email,
      date = response.date
    )
  }
}
