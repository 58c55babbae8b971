/*
 * When an AlertDialog appears, replaces the handlers of its positive and negative buttons with
 * listeners that call back into the owning UsosDialogFragment and then dismiss the dialog.
 */
package app.ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import pl.edu.velvaro.mobilny.base.UsosDialogFragment

class DialogShowListener(private val alertDialog: AlertDialog, private val usosDialogFragment: UsosDialogFragment<*, *>) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // AlertDialog buttons exist only after show, which is why this wiring waits for onShow. A
        // listener set straight on the button replaces the default one that closes the dialog, so
        // the dialog now closes only through the listeners' own dismiss call.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            DialogPositiveClickListener(
                alertDialog,
                usosDialogFragment
            )
        )
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
            DialogNegativeClickListener(
                alertDialog,
                usosDialogFragment
            )
        )
    }
}
