/*
 * Click listener whose integer type decides how target and data are cast when a click arrives.
 * Type 0 dismisses a dialog and then finishes the activity. Any other value renders the card's
 * code as a QR code.
 */
package app.ui.listeners

import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import app.eid.CodeCardView
import app.eid.EidCode
import com.google.zxing.BarcodeFormat
import pl.edu.velvaro.mobilny.MainActivity

class DismissAndActionListener(private val target: KeyEvent.Callback, private val data: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val dialog = target as Dialog
                val activity = data as MainActivity
                dialog.dismiss()
                activity.finish()
            }
            else -> {
                val codeCardView = target as CodeCardView
                val eidCode = data as EidCode
                codeCardView.renderBarcode(eidCode.title, eidCode.displayCode, BarcodeFormat.QR_CODE)
            }
        }
    }
}
