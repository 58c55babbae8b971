package app.attendance.ui

import android.view.View
import dialogs.DialogHolder

// Click listener shared by several views; intVarForUniqueLambdaCapture selects the action.
class DialogClickListener(
    val receiver: Any?,
    val intVarForUniqueLambdaCapture: Int,
) : View.OnClickListener {
    /**
     * Action 0 starts add-from-timetable on the adapter; any other value cancels the holder's
     * dialog if one is showing.
     */
    override fun onClick(v: View?) {
        when (intVarForUniqueLambdaCapture) {
            0 -> (receiver as AttendanceListsAdapter2).onAddFromTimetableClick()
            else -> (receiver as DialogHolder).dialog?.cancel()
        }
    }
}
