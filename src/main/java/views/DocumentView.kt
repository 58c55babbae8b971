/*
 * Builds one administrative-document row from an inflated layout and fills it when
 * infoAboutDocument is assigned. Assigning a model copies its id, localized texts and dates into
 * the views, then shows or hides each action button by the server's allowed actions. Clicks go to
 * the three listener fields, and a listener left null makes its button do nothing.
 */
package views

import admin.documents.AdministrativeDocumentModel
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.localizeOrDefault
import app.grades.clicks.GradeActionClickListener
import app.grades.clicks.OPEN_DOCUMENT
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.admdocuments.AdministrativeDocumentAction

/**
 * A row of the administrative documents list: the document's name, type, status and dates, with a
 * button for each action the server allows on it.
 */
class DocumentView(context: Context) : LinearLayout(context) {
    interface ReceiveDocumentClickListener {
        fun onReceiveDocumentClick(documentId: String)
    }

    interface GetUpoClickListener {
        fun onGetUpoClick(documentBlobboxId: String)
    }

    interface GetUpdClickListener {
        fun onGetUpdClick(documentId: String)
    }

    /**
     * These are read only when a button is clicked, so they can be set before or after a document
     * is bound.
     */
    var receiveDocumentClickListener: ReceiveDocumentClickListener? = null
    var getUPOClickListener: GetUpoClickListener? = null
    var getUPDClickListener: GetUpdClickListener? = null

    /** The section title announced on the first row of a section. */
    var accessibilityTitle: String? = null
        set(value) {
            field = value
            // Also sets the row's content description, so accessibility services announce the
            // section title.
            contentDescription = value
        }

    /**
     * Empty until a document is bound; the upo and upd buttons read this property when clicked,
     * not when bound.
     */
    var documentId: String = ""
        private set

    private val nameText: TextView
    private val typeText: TextView
    private val statusText: TextView
    private val datesText: TextView
    private val receiveButton: Button
    private val documentButton: Button
    private val upoButton: Button
    private val updButton: Button

    init {
        orientation = VERTICAL
        // With attachToRoot true, the layout's children go directly under this LinearLayout, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_document, this, true)
        nameText = findViewById(R.id.document_name)
        typeText = findViewById(R.id.document_type)
        statusText = findViewById(R.id.document_status)
        datesText = findViewById(R.id.document_dates)
        receiveButton = findViewById(R.id.document_receive)
        documentButton = findViewById(R.id.document_get)
        upoButton = findViewById(R.id.document_get_upo)
        updButton = findViewById(R.id.document_get_upd)
    }

    var infoAboutDocument: AdministrativeDocumentModel? = null
        set(document) {
            // Assigning null returns before anything changes, so the row keeps showing the
            // previous document.
            field = document ?: return
            documentId = document.id
            nameText.text = localizeOrDefault("", document.name)
            typeText.text = localizeOrDefault("", document.typeName)
            statusText.text = localizeOrDefault("", document.status)
            // Only non-null dates are joined: two dates give "A / B", one gives just that date,
            // and none gives an empty text.
            datesText.text = listOfNotNull(document.publishedDate, document.deliveryDate).joinToString(" / ")
            val actions = document.allowedActions
            // Receiving opens the access-code screen (GradeActionClickListener's OPEN_DOCUMENT).
            receiveButton.show(AdministrativeDocumentAction.RECEIVE_DOCUMENT in actions, GradeActionClickListener(OPEN_DOCUMENT, this))
            // The list screen opens the blob document in its onGetUpoClick and downloads the UPO in
            // its onReceiveDocumentClick; each button calls the handler that does its work.
            documentButton.show(AdministrativeDocumentAction.GET_DOCUMENT in actions && document.blobboxId != null) {
                // The non-null assertion relies on the show condition above, and the lambda
                // captures this document's blobboxId.
                getUPOClickListener?.onGetUpoClick(document.blobboxId!!)
            }
            upoButton.show(AdministrativeDocumentAction.GET_UPO in actions) {
                receiveDocumentClickListener?.onReceiveDocumentClick(documentId)
            }
            updButton.show(AdministrativeDocumentAction.GET_UPD in actions) {
                getUPDClickListener?.onGetUpdClick(documentId)
            }
        }

    private fun Button.show(shown: Boolean, listener: OnClickListener) {
        // GONE removes hidden buttons from the layout, and the listener is set either way,
        // replacing the one from the previous binding.
        visibility = if (shown) View.VISIBLE else View.GONE
        setOnClickListener(listener)
    }
}
