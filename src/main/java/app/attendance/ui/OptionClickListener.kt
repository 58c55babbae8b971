/*
 * Sends a view click to one of two actions, chosen by the integer given at construction. Code 0
 * reports the mode picked in an AttendanceListEditView to a result callback. Any other code opens
 * a unit screen for a UnitItem.
 */
package app.attendance.ui

import android.view.View
import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import androidx.fragment.app.FragmentManager
import pl.edu.velvaro.mobilny.units.UnitFragment
import units.UnitItem

// Click listener shared by several views; intVarForUniqueLambdaCapture selects the action.
class OptionClickListener(
    val intVarForUniqueLambdaCapture: Int,
    val receiver: Any?,
    val argument: Any?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (intVarForUniqueLambdaCapture) {
            // Takes the mode paired with the first checked radio button, giving null when none is
            // checked. A delete is never requested from this path.
            0 -> (receiver as (AttendanceListEditView.EditResult) -> Unit)(
                AttendanceListEditView.EditResult(
                    (argument as AttendanceListEditView).modeRadioButtons
                        .firstOrNull { it.second.isChecked }?.first,
                    deleteRequested = false,
                )
            )
            else -> (receiver as UnitItem?)?.id?.ifBlank { null }?.let { unitId ->
                FragmentNavigation.addFragmentWithDefaults(
                    UnitFragment().also {
                        // A null item, null id or blank id opens nothing, because ifBlank turns a
                        // blank id into null and the let is skipped.
                        it.arguments = bundleOf("UNIT_ID" to unitId)
                    },
                    argument as FragmentManager?,
                )
            }
        }
    }
}
