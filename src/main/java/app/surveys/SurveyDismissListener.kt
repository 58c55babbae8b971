/*
 * Dialog button handler that closes the dialog and then pops the survey fragment off the back
 * stack, whichever button was pressed.
 */
package app.surveys

import android.content.DialogInterface
import app.calendar.popOneFromBackStack
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class SurveyDismissListener(
    private val fragment: SurveyFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        fragment.popOneFromBackStack()
    }
}
