/*
 * Serializable list row for one administrative document: localized name, status and type name,
 * optional type, dates and blobboxId, the actions allowed on it, and an update timestamp required
 * by ListModel.
 */
package admin.documents

import app.ui.ListModel
import model.LocalizedText
import pl.edu.velvaro.mobilny.entities.admdocuments.AdministrativeDocumentAction
import java.io.Serializable

data class AdministrativeDocumentModel(
        val id: String,
        val name: LocalizedText,
        val status: LocalizedText,
        val type: String?,
        val typeName: LocalizedText,
        val publishedDate: String?,
        val deliveryDate: String?,
        val allowedActions: List<AdministrativeDocumentAction>,
        val blobboxId : String?,
        override var lastUpdateTimestampMs: Long
) : ListModel, Serializable
