/*
 * List model that wraps the document rows and takes the current time as its timestamp unless one
 * is given.
 */
package admin.documents

import app.ui.ListModel
import java.util.Date

data class AdministrativeDocumentsModel(
        val documents: List<AdministrativeDocumentModel>,
        override var lastUpdateTimestampMs: Long = Date().time
) : ListModel
