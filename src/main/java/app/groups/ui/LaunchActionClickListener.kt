package app.groups.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.attendance.ui.AttendanceListsAdapter
import app.installments.ui.PlanChoiceView
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class LaunchActionClickListener(val owner: Any, val kind: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = owner as GroupFragment
                // The reload runs in the fragment's lifecycle scope, so it is cancelled when that
                // lifecycle is destroyed.
                fragment.lifecycleScope.launch {
                    fragment.reloadGroup(true)
                }
            }
            1 -> {
                (owner as AttendanceListsAdapter).onAddClick()
            }
            else -> {
                val that = owner as PlanChoiceView
                // The confirmation dialog closes before the plan is applied. A null plan or plan
                // id throws NullPointerException.
                that.choiceConfirmationDialog?.cancel()
                if (that.onPlanChosen(that.plan?.installmentPlanId!!))
                    that.showChoiceDialog(true)
                else
                    that.showChoiceDialog(false)
            }
        }
    }
}
