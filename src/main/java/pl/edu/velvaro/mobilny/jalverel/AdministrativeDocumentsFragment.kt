/*
 * Lists the user's administrative documents and handles three download actions from each row. Rows
 * are built from the model's documents, and the adapter gets this fragment as all three click
 * listeners. Every action runs in lifecycleScope and first awaits requestStoragePermission. If the
 * permission is not held afterwards, the action does nothing. Two actions fetch a file and then
 * show a message, while the third opens the returned URI in a viewer.
 */
package pl.edu.velvaro.mobilny.jalverel

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import admin.documents.AdministrativeDocumentsModel
import app.brimelio.adapter.AdministrativeDocumentsAdapter
import app.bundle.BundleBuilder
import app.calendar.FragmentNavigation
import app.calendar.localizeOrDefault
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import app.permissions.PermissionResult
import app.permissions.isPermissionGranted
import app.permissions.requestPermission
import views.DocumentView
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.usosapi.getAdministrativeDocument
import pl.edu.velvaro.mobilny.usosapi.getUpd
import pl.edu.velvaro.mobilny.usosapi.getUpo

class AdministrativeDocumentsFragment :
    UsosListFragment<AdministrativeDocumentsViewModel, AdministrativeDocumentsModel>(AdministrativeDocumentsViewModel::class),
    DocumentView.ReceiveDocumentClickListener, DocumentView.GetUpoClickListener, DocumentView.GetUpdClickListener {
    override fun isSearchEnabled() = false

    override val titleResId = R.string.administrative_documents_title
    override val emptyMessageRes = R.string.administrative_documents_empty_message

    override fun onReceiveDocumentClick(documentId: String) {
        lifecycleScope.launch {
            if (requestStoragePermission()) {
                // The success message appears only after getUpo returns. The same pattern holds
                // for getUpd below.
                requireContext().getUpo(documentId)
                FragmentNavigation.showMessage(mainView, R.string.received_documents)
            }
        }
    }

    override fun onGetUpdClick(documentId: String) {
        lifecycleScope.launch {
            if (requestStoragePermission()) {
                requireContext().getUpd(documentId)
                FragmentNavigation.showMessage(mainView, R.string.received_documents)
            }
        }
    }

    override fun onGetUpoClick(documentBlobboxId: String) {
        lifecycleScope.launch {
            if (requestStoragePermission()) {
                // A null URI opens nothing. Otherwise the URI goes to an ACTION_VIEW intent.
                requireContext().getAdministrativeDocument(documentBlobboxId)?.let { uri ->
                    requireContext().startActivity(Intent(Intent.ACTION_VIEW).apply {
                        data = uri
                        // Granting read permission lets the app that handles the intent open the
                        // URI. Assigning flags replaces any flags already set on the intent.
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    })
                }
            }
        }
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> =
        AdministrativeDocumentsAdapter(elements, this, this, this)

    /**
     * Each document becomes one row, and the whole document travels in the row's arguments under
     * the key "DOCUMENT".
     */
    override fun buildElements(model: AdministrativeDocumentsModel): List<ListItem> {
        return model.documents.map { listElement ->
            GenericListItemContent(
                title = localizeOrDefault("", listElement.name),
                description = localizeOrDefault("", listElement.typeName),
                arguments = BundleBuilder.build("DOCUMENT" to listElement)
            )
        }
    }

    companion object {
        /**
         * Loops until the permission is held, the user declines the rationale, or a request
         * returns anything other than a temporary denial. The loop condition holds only for
         * TemporarilyDeniedResult. It returns the actual permission state, not the last result.
         */
        suspend fun AdministrativeDocumentsFragment.requestStoragePermission(): Boolean {
            var result: PermissionResult
            // This cast requires the hosting context to be a FragmentActivity.
            val activity = getContext() as FragmentActivity
            val fragManager = activity.supportFragmentManager
            val lifecycle = activity.lifecycle
            val permission = WRITE_EXTERNAL_STORAGE
            var retry = 0
            do {
                if (isPermissionGranted(permission)) {
                    break
                }

                // The rationale appears on every retry, not only when the system asks for it. A
                // second request therefore always needs a fresh confirmation.
                if (retry > 0 || activity.shouldShowRequestPermissionRationale(permission)) {
                    val rationale = requireContext().getString(R.string.rationale_write_external_storage)
                    if (!FragmentNavigation.confirmAsync((getContext() as FragmentActivity).supportFragmentManager, rationale)) {
                        break
                    }
                }
                result = requestPermission(fragManager, lifecycle, permission)
                retry++
            } while (result != PermissionResult.GrantedResult && (result !is PermissionResult.RefusedResult.PermanentlyDeniedResult && result is PermissionResult.RefusedResult.TemporarilyDeniedResult))
            // Checked again because the loop can end by break without a request, for example when
            // the permission is already granted or the rationale is declined.
            return isPermissionGranted(WRITE_EXTERNAL_STORAGE)
        }
    }
}
