/*
 * Handles the negative button by calling the fragment's onNegativeClick and then dismissing the
 * dialog, so the callback runs while the dialog is still showing.
 */
package app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import pl.edu.velvaro.mobilny.base.UsosDialogFragment

class DialogNegativeClickListener(private val alertDialog: AlertDialog, private val usosDialogFragment: UsosDialogFragment<*, *>) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        usosDialogFragment.onNegativeClick()
        alertDialog.dismiss()
    }
}
