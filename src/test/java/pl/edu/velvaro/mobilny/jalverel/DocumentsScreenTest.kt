/*
 * Opens the administrative documents list with storage writing granted, then tests two flows
 * against the server's adm_documents table. First, the UPO button of document D2 must hand the
 * system DownloadManager a request for the get_upo service carrying an OAuth Authorization header.
 * Second, the receive button of D1 opens ReceiveAdministrativeDocumentFragment. There an empty
 * code yields the generic API error snackbar, a wrong code sets a field error and clears the
 * field, and a reset asks the server for a new code. Finally the server's stored code delivers the
 * document and closes the screen.
 */
package pl.edu.velvaro.mobilny.jalverel

import android.Manifest
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.EnglishTexts
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil
import views.DocumentView

/** Administrative documents against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocumentsScreenTest {
    @get:Rule
    val api = SignedInServer()

    @get:Rule
    val english = EnglishTexts()

    /** Taps [view] as a user can: only when it is shown and enabled. */
    private fun tap(view: View) = ScreenHost.tap(view)

    @Suppress("UNCHECKED_CAST")
    private fun document(id: String) = (api.server.db["adm_documents"] as List<Map<String, Any?>>).single { it["id"] == id }

    private fun RecyclerView.rows(): List<DocumentView> {
        // Measures at 480 pixels wide and at most 4000 tall, then lays out at the measured height,
        // so that DocumentView children exist. Only laid-out children are returned, so a row
        // beyond that height would not be found.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 480, measuredHeight)
        return (0 until childCount).map { getChildAt(it) }.filterIsInstance<DocumentView>()
    }

    @Test
    fun theUpoIsDownloadedWithTheSignedHeaderAndADocumentIsReceivedOnlyWithItsCode() {
        // The permission is granted on the application before any screen opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = AdministrativeDocumentsFragment()
        val activity = ScreenHost.open(screen)
        // Both D1 and D2 are used, so the wait lasts until at least two rows are in the adapter.
        idleUntil { (screen.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0) >= 2 }
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view)

        tap(list.rows().single { it.documentId == "D2" }.findViewById(R.id.document_get_upo))
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        idleUntil { downloads.requestCount == 1 }
        // Request ids 0 to 2 are probed and the first present one is taken; firstNotNullOf throws
        // if none holds a request.
        val request = shadowOf((0L..2L).firstNotNullOf { downloads.getRequest(it) })
        // The URI must start with the server's base URL, the get_upo path and D2's id; startsWith
        // lets further parameters follow.
        assertTrue(request.uri.toString().startsWith(api.server.baseUrl + "services/adm_documents/get_upo?adm_document_id=D2"))
        assertTrue(request.requestHeaders.single { it.first == "Authorization" }.second.startsWith("OAuth "))

        tap(list.rows().single { it.documentId == "D1" }.findViewById(R.id.document_receive))
        fun receiving() = activity.supportFragmentManager.fragments.filterIsInstance<ReceiveAdministrativeDocumentFragment>().firstOrNull()
        // The screen counts as ready once its e-mail field is filled from the loaded document.
        idleUntil { receiving()?.binding?.documentEmailEditText?.text?.isNotEmpty() == true }
        val code = receiving()!!.binding.accessCodeEditText
        // No code: the server's refusal is shown as the screen's error, and the screen stays.
        tap(receiving()!!.binding.btnAdministrativeDocumentSignAndReceive)
        val refused = activity.getString(R.string.api_error_failure)
        // Reads the Material snackbar's text view from the activity; the result is null while no
        // snackbar is shown.
        val message = { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        idleUntil { message() == refused }
        assertEquals(refused, message())
        // The fragment is still present, so the refusal did not close the screen.
        assertNotNull(receiving())
        code.setText("111111")
        tap(receiving()!!.binding.btnAdministrativeDocumentSignAndReceive)
        idleUntil { code.error != null }
        assertEquals("The code is not valid.", code.error.toString())
        // After a rejected code the field is emptied, and the document stays undelivered on the
        // server.
        assertEquals("", code.text.toString())
        assertNull(document("D1")["delivered_date"])
        // Reset clears the typed code and asks the server for a new one.
        code.setText("111111")
        (document("D1") as MutableMap<String, Any?>)["_code_requested"] = null
        tap(receiving()!!.binding.btnAdministrativeDocumentResetAccessCode)
        val resent = activity.getString(R.string.administrative_documents_access_code_resent)
        idleUntil { document("D1")["_code_requested"] != null && message() == resent }
        assertEquals(resent, message())
        assertEquals("", code.text.toString())

        // The valid code is read from the server's row, so it matches whatever the reset issued.
        code.setText(document("D1")["_receive_code"] as String)
        tap(receiving()!!.binding.btnAdministrativeDocumentSignAndReceive)
        // A successful receipt removes the fragment, and the server records a delivery date.
        idleUntil { receiving() == null }
        assertNotNull(document("D1")["delivered_date"])
    }
}
