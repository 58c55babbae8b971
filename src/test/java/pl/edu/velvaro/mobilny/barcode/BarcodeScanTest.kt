/*
 * Sends scan results straight into BarcodeResultHandler for a BarcodeScanFragment opened by
 * ScreenHost. A link the handler rejects shows an AlertDialog with the invalid-code message. A
 * person link makes the fragment manager create the person screen. A replacement FragmentFactory
 * records that class name and returns a plain Fragment, so the person screen's own code never
 * runs. The factory is set before any scan, because it only affects fragments created after it is
 * set.
 */
package pl.edu.velvaro.mobilny.barcode

import pl.edu.velvaro.mobilny.SignedInServer
import org.junit.Rule
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.barcode.BarcodeResultHandler
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost

/** Scans arrive where the camera's decoder hands them: the scanner's decode callback. */
@RunWith(RobolectricTestRunner::class)
class BarcodeScanTest {
    @get:Rule val api = SignedInServer()

    /**
     * A QR-format result with only its text. It has no raw bytes, no result points and no camera
     * image.
     */
    private fun scanned(text: String) = BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null)

    @Test
    fun anInvalidCodeIsToldAndAPersonLinkOpensThePerson() {
        val host = ScreenHost.open(BarcodeScanFragment())
        // The scanner is the fragment as actually placed in the host's container.
        val scanner = host.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as BarcodeScanFragment
        // the person screen is another part of the app; record which screen the scanner asks for
        val opened = mutableListOf<String>()
        host.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            // The fragment manager attaches the arguments given with the class to the returned
            // Fragment, which is where the USER_ID check later reads them.
            override fun instantiate(classLoader: ClassLoader, className: String) = Fragment().also { opened += className }
        }

        // This link, with its host and path, is rejected even though its query has the same form
        // as the accepted link below.
        BarcodeResultHandler(scanner).barcodeResult(scanned("https://example.org/?_action=katalog2/osoby/pokazOsobe&os_id=1"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(host.getString(R.string.barcode_scan_invalid_qr_code), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // Closes the invalid-code dialog before the second scan.
        dialog.dismiss()

        BarcodeResultHandler(scanner).barcodeResult(
            scanned("https://web.university.example/kontroler.php?_action=katalog2/osoby/pokazOsobe&os_id=1001"))
        // Running the main looper commits the pending fragment transaction that opens the person
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment"), opened)
        val person = host.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)!!
        // The link's os_id, 1001, reaches the person screen as its USER_ID string argument.
        assertEquals("1001", person.requireArguments().getString("USER_ID"))
    }
}
