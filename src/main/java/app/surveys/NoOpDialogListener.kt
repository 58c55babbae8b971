/*
 * A dialog button listener whose click does nothing beyond the dialog's own closing.
 */
package app.surveys

import android.content.DialogInterface

/** A dialog button that only closes the dialog. */
class NoOpDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = Unit
}
