/*
 * Downloads signed API files through the Android DownloadManager and suspends until each finishes,
 * returning the content URI. getDownloadManagerRequest builds the URL and headers, and getFile
 * adds the title, destination and MIME type. getFile then registers a one-shot completion receiver
 * and only after that enqueues. The document getters fix the endpoint, the signed params and the
 * file name.
 */
@file:JvmName("DownloadManagerKt")

package pl.edu.velvaro.mobilny.usosapi

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import pl.edu.velvaro.mobilny.R

const val MIME_TYPE_PDF = "application/pdf"
const val MIME_TYPE_XML = "application/xml"

private fun getDownloadManagerRequest(
    uri: String,
    params: Map<String, String>
): DownloadManager.Request {
    // The path is appended to UsosApi.baseUrl unchanged, so it must be relative and may carry its
    // own query string; params only feed the Authorization header and are not added to the URL.
    val downloadUri = UsosApi.baseUrl + uri
    val request = DownloadManager.Request(Uri.parse(downloadUri))
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

    val authorization = UsosApi.getOauthHeader(RequestType.GET, uri, params)
    request.addRequestHeader("Authorization", authorization)
    request.addRequestHeader("User-Agent", "MobileUSOS 1.14.1")

    return request

}

private fun Context.enqueueRequest(request: DownloadManager.Request): Long {
    val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    return downloadManager.enqueue(request)
}

/**
 * Resumes with the finished file's URI, or null when the receiver's context yields no
 * DownloadManager or the manager reports no URI; the file is saved under filename in the public
 * Downloads directory.
 */
suspend fun Context.getFile(
    path: String,
    params: Map<String, String>,
    downloadTitle: String,
    filename: String,
    mimeType: String
): Uri? {
    return suspendCoroutine {
        val request = getDownloadManagerRequest(path, params)
        // Set only once enqueue returns; the receiver ignores completion broadcasts whose id
        // differs, such as those for other downloads.
        var downloadId = -1L

        request.apply {
            setTitle(downloadTitle)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)

            setMimeType(mimeType)
        }

        val onDownloadComplete = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                if (
                    intent?.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE
                    && downloadId == id
                ) {
                    val downloadManager = context?.getSystemService(
                        Context.DOWNLOAD_SERVICE
                    ) as? DownloadManager
                    // Unregistering before resuming keeps the receiver from firing twice or
                    // outliving the call.
                    this@getFile.unregisterReceiver(this)
                    it.resume(downloadManager?.getUriForDownloadedFile(downloadId))
                }
            }
        }

        // Exported: the completion broadcast comes from the download service's own process.
        registerReceiver(
            onDownloadComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            Context.RECEIVER_EXPORTED
        )

        // Enqueued after registering, so the completion broadcast is already being listened for.
        downloadId = enqueueRequest(request)
    }
}

suspend fun Context.getAdministrativeDocument(blob_id: String): Uri? {
    val url = "services/blobbox/get?blob_id=$blob_id"
    val file = "USOS_document_$blob_id.pdf"
    val params = mapOf("blob_id" to blob_id)

    return getFile(url, params, getString(R.string.administrative_documents), file, MIME_TYPE_PDF)
}

suspend fun Context.getUpo(docId: String): Uri? {
    val url = "services/adm_documents/get_upo?adm_document_id=$docId"
    val params = mapOf("adm_document_id" to docId)
    val file = "$docId.xml"

    // Empty title; getUpd uses the same docId.xml name for the same id.
    return getFile(url, params, "", file, MIME_TYPE_XML)
}

suspend fun Context.getUpd(docId: String): Uri? {
    val url = "services/adm_documents/get_upd?adm_document_id=$docId"
    val params = mapOf("adm_document_id" to docId)
    val file = "$docId.xml"

    return getFile(url, params, "", file, MIME_TYPE_XML)
}
