/*
 * Exposes the dialog being shown, or null when there is none.
 */
package dialogs

import android.app.Dialog

/** Something that shows a dialog, which a cancel button closes. */
interface DialogHolder {
    val dialog: Dialog?
}
