/*
 * List model holding an optional email and its date, both null by default, timestamped when it is
 * built.
 */
package admin.documents

import app.ui.ListModel
import java.util.Date

data class ReceiveAdministrativeDocumentModel(
        val email: String? = null,
        val emailDate: String? = null,
        override var lastUpdateTimestampMs: Long = Date().time
) : ListModel
