package app.attendance.ui

import android.view.View
import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import j0.J_2
import pl.edu.velvaro.mobilny.units.UnitFragment
import units.UnitItem

// Click listener shared by several views; intVarForUniqueLambdaCapture selects the action.
class OptionClickListener(
    val intVarForUniqueLambdaCapture: Int,
    val receiver: Any?,
    val argument: Any?,
) : View.OnClickListener {
    /**
     * Action 0 reports the first checked mode, or null if none is checked, never as a delete; any
     * other value opens a unit.
     */
    override fun onClick(v: View?) {
        when (intVarForUniqueLambdaCapture) {
            0 -> (receiver as (PaymentListItem.ModeResult) -> Unit)(
                PaymentListItem.ModeResult(
                    (argument as PaymentListItem).modeButtons
                        .firstOrNull { it.second.isChecked }?.first,
                    delete = false,
                )
            )
            else -> (receiver as UnitItem?)?.id?.ifBlank { null }?.let { unitId ->
                FragmentNavigation.open(
                    UnitFragment().also {
                        it.arguments = bundleOf("UNIT_ID" to unitId)
                    },
                    argument as J_2,
                )
            }
        }
    }
}
