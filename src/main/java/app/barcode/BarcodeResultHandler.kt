/*
 * Turns each decoded barcode into a navigation target. If parsing fails, it shows a dialog and
 * re-arms decoding. If parsing succeeds, it stops decoding and navigates.
 */
package app.barcode

import app.calendar.FragmentNavigation.showMessageDialog
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.barcode.BarcodeScanFragment

class BarcodeResultHandler(val fragment: BarcodeScanFragment) : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult) {
        // Any exception thrown while parsing counts as an invalid code.
        val target = try {
            BarcodeScanFragment.parseTarget(result.text)
        } catch (e: Exception) {
            // Without a context, no dialog is shown and decoding is not re-armed.
            fragment.context?.let {
                showMessageDialog(it, it.getString(R.string.barcode_scan_invalid_qr_code)) {
                    _, _ ->
                    with(fragment.binding.barcodeView) {
                        // A fresh handler is registered because decodeSingle delivers only one
                        // result.
                        decodeSingle(BarcodeResultHandler(fragment))
                    }
                }
            }
            return
        }

        with(fragment.binding.barcodeView) {
            stopDecoding()
        }

        target.navigate(fragment)
    }
}
