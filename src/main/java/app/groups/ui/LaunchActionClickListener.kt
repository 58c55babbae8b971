/*
 * Starts one of three actions chosen by kind. Kind 0 launches exportGroupToCalendar(true) in the
 * group fragment's lifecycle scope, and kind 1 calls onAddClick on the attendance lists adapter.
 * Any other kind confirms a plan choice on a PlanChoiceView.
 */
package app.groups.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.attendance.ui.AttendanceListsAdapter2
import androidx.fragment.app.FragmentActivity
import app.installments.ui.PlanChoiceView
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class LaunchActionClickListener(val owner: Any, val kind: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = owner as GroupFragment
                fragment.lifecycleScope.launch {
                    fragment.exportGroupToCalendar(true)
                }
            }
            1 -> {
                (owner as AttendanceListsAdapter2).onAddClick()
            }
            else -> {
                val that = owner as PlanChoiceView
                // Cancels the confirmation dialog first. Then, in the activity's lifecycle scope,
                // the boolean from onPlanChosen selects which showChoiceDialog call runs; the plan
                // id is asserted non-null.
                that.choiceConfirmationDialog?.cancel()
                (that.context as FragmentActivity).lifecycleScope.launch {
                if (that.onPlanChosen(that.plan?.installmentPlanId!!))
                    that.showChoiceDialog(true)
                else
                    that.showChoiceDialog(false)
                }
            }
        }
    }
}
