/*
 * Fetches the user's administrative documents on every load, with caching off, and maps each one
 * into the app's display model. The base view model runs the loading and receives the finished
 * list.
 */
package pl.edu.velvaro.mobilny.jalverel

import admin.documents.AdministrativeDocumentModel
import admin.documents.AdministrativeDocumentsModel
import android.os.Bundle
import model.LocalizedText
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getAdministrativeDocuments
import java.util.Date

class AdministrativeDocumentsViewModel(
  arguments: Bundle
) : UsosViewModel<AdministrativeDocumentsModel>(arguments) {

  val isRefreshable = true

  override fun isCachingEnabled() = false

  override suspend fun loadRemoteModel(): AdministrativeDocumentsModel {
    val documents = getAdministrativeDocuments()

    // Name, status and type name always become a LocalizedText, with both languages null when the
    // source field is null. Missing allowedActions become an empty list. Each document is stamped
    // with the current time in milliseconds as it is mapped.
    val documentModels = documents.map {
      AdministrativeDocumentModel(
        id = it.id,
        name = LocalizedText(pl = it.name?.pl, en = it.name?.en),
        status = LocalizedText(pl = it.status?.pl, en = it.status?.en),
        type = it.type,
        typeName = LocalizedText(pl = it.typeName?.pl, en = it.typeName?.en),
        publishedDate = it.publishedDate,
        deliveryDate = it.deliveryDate,
        allowedActions = it.allowedActions ?: emptyList(),
        blobboxId = it.blobboxId,
        lastUpdateTimestampMs = Date().time
      )
    }

    return AdministrativeDocumentsModel(documentModels)
  }
}
