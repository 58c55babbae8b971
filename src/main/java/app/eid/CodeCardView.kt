/*
 * A card for one eID code. The init block inflates view_code_card into this layout and keeps
 * references to its title, badge, toggle, details and button views. Taps on the toggle go to a
 * MultiClickListener built with this card and kind 1. renderBarcode turns a code string into a
 * black-and-white bitmap and shows it in a dialog.
 */
package app.eid

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.listeners.MultiClickListener
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import pl.edu.velvaro.mobilny.R

/**
 * One identifier of the eID list: its title, a toggle that opens the details with the code, and
 * two buttons drawing the code as a barcode or a QR code.
 */
class CodeCardView(context: Context) : LinearLayout(context) {
    /** The code shown; its open state follows the details' toggle. */
    var item: EidCode? = null

    /**
     * A getter over [item], so it always returns the current value of the var rather than one
     * captured at construction.
     */
    val eidCode: EidCode? get() = item

    val card: View
    val titleView: TextView
    val badge: View
    val toggleView: View
    val arrow: ImageView
    val details: View
    val codeView: TextView
    val actionView: View
    val dismissView: View

    init {
        // Inflating with this view as root attaches the layout's views as its children, so the
        // findViewById calls below must run after this line to find them.
        LayoutInflater.from(context).inflate(R.layout.view_code_card, this)
        card = findViewById(R.id.card)
        titleView = findViewById(R.id.title)
        badge = findViewById(R.id.badge)
        toggleView = findViewById(R.id.toggle)
        arrow = findViewById(R.id.arrow)
        details = findViewById(R.id.details)
        codeView = findViewById(R.id.code)
        actionView = findViewById(R.id.action_button)
        dismissView = findViewById(R.id.qr_button)
        toggleView.setOnClickListener(MultiClickListener(this, 1))
    }

    /** Shows [code] drawn in [format] in a dialog titled [title]. */
    fun renderBarcode(title: String?, code: String?, format: BarcodeFormat) {
        // A null or empty code returns before encoding, so no dialog opens.
        if (code.isNullOrEmpty()) return
        val square = format == BarcodeFormat.QR_CODE
        // A QR code asks for 600×600; any other format asks for a wide 600×200 strip. The bitmap
        // below takes its size from the matrix, not from these numbers.
        val matrix = MultiFormatWriter().encode(code, format, 600, if (square) 600 else 200)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                // One pixel per matrix cell: a set cell becomes black and a clear one white, so a
                // 600×200 matrix gives a 600×200 bitmap.
                bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        // The OK button has no listener, so tapping it only closes the dialog. The image's content
        // description is the code text itself.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(ImageView(context).apply { setImageBitmap(bitmap); contentDescription = code })
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
