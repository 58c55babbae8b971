package courses.registration

import android.app.Dialog
import android.view.View

/**
 * Click listener that dismisses the current dialog.
 */
internal class DismissDialogListener(
    private val dialog: Dialog
) : View.OnClickListener {
    /**
     * Closes the dialog whatever view was clicked; the view is ignored.
     */
    override fun onClick(v: View) = dialog.dismiss()
}
