package pl.edu.velvaro.mobilny.jalverel

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import N5.AdministrativeDocumentsAdapter
import Q5.FragmentNavigation
import Q5.localizeOrDefault
import Y5.GenericListItemContent
import Y5.ListItem
import F7.PermissionRequester
import F7.PermissionResult
import L.BundleBuilder
import O5.AdministrativeDocumentsState
import P5.DocumentView
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.usosapi.getAdministrativeDocument
import pl.edu.velvaro.mobilny.usosapi.getUpd
import pl.edu.velvaro.mobilny.usosapi.getUpo

class AdministrativeDocumentsFragment :
    UsosListFragment<AdministrativeDocumentsViewModel>(AdministrativeDocumentsViewModel::class),
    DocumentView.ReceiveDocumentClickListener, DocumentView.GetUpoClickListener, DocumentView.GetUpdClickListener {
    override val isSearchEnabled = false

    override val listLayoutId = R.id.administrativeDocuments
    override val titleResId = R.string.administrative_documents_title
    override val subtitleResId = R.string.administrative_documents_empty_message
    override val emptyIconResId: Int
        get() = 0

    override fun onReceiveDocumentClick(documentId: String) {
        lifecycleScope.launch {
            // The download runs only if storage permission is granted. Otherwise the click does
            // nothing.
            if (requestStoragePermission()) {
                getUpo(context, documentId)
                FragmentNavigation.showMessage(mainView, R.string.received_documents)
            }
        }
    }

    override fun onGetUpdClick(documentId: String) {
        lifecycleScope.launch {
            if (requestStoragePermission()) {
                getUpd(context, documentId)
                FragmentNavigation.showMessage(mainView, R.string.received_documents)
            }
        }
    }

    /**
     * Unlike the other two handlers, this one opens the returned URI in a viewer and grants it
     * read access. When the call returns null, nothing happens and no message is shown.
     */
    override fun onGetUpoClick(documentBlobboxId: String) {
        lifecycleScope.launch {
            if (requestStoragePermission()) {
                getAdministrativeDocument(context, documentBlobboxId)?.let { uri ->
                    requireContext().startActivity(Intent(Intent.ACTION_VIEW).apply {
                        data = uri
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    })
                }
            }
        }
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> =
        AdministrativeDocumentsAdapter(elements, this, this, this)

    override fun buildElements(model: AdministrativeDocumentsState): List<ListItem> {
        return model.documents.map { listElement ->
            GenericListItemContent(
                title = localizeOrDefault("", listElement.title),
                description = localizeOrDefault("", listElement.description),
                arguments = BundleBuilder.build("DOCUMENT" to listElement)
            )
        }
    }

    companion object {
        suspend fun AdministrativeDocumentsFragment.requestStoragePermission(): Boolean {
            var result: PermissionResult
            // The fragment's context is cast to FragmentActivity, so this expects to be attached
            // to one.
            val activity = getContext() as FragmentActivity
            val fragManager = activity.supportFragmentManager
            val lifecycle = activity.lifecycle
            val permission = WRITE_EXTERNAL_STORAGE
            var retry = 0
            do {
                if (PermissionRequester.isPermissionGranted(permission)) {
                    break
                }

                // After the first pass, the rationale is always shown before asking again,
                // whatever the system reports. Declining the rationale stops the loop without
                // another request.
                if (retry > 0 || activity.shouldShowRequestPermissionRationale(permission)) {
                    val rationale = requireContext().getString(R.string.rationale_write_external_storage)
                    if (!FragmentNavigation.showRationale((getContext() as FragmentActivity).supportFragmentManager, rationale)) {
                        break
                    }
                }
                result = PermissionRequester.requestPermission(fragManager, lifecycle, permission)
                retry++
            } while (result != PermissionResult.GrantedResult && (result is PermissionResult.Denied.PermanentlyDeniedResult || result !is PermissionResult.Denied.TemporarilyDeniedResult))
            // The answer comes from a fresh permission check, not from the last request result, so
            // a break on either path still reports the real state.
            return PermissionRequester.isPermissionGranted(WRITE_EXTERNAL_STORAGE)
        }
    }
}
