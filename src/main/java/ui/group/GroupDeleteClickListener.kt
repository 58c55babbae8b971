/*
 * Routes a delete-style click. With switch_field 0 it passes the group id to the GroupItemView's
 * remove callback, and with any other value it opens an InstallmentPlansFragment for the
 * PlanChosenView's payment. The casts require owner and payload to match the chosen case.
 */
package ui.group

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.calendar.FragmentNavigation
import groups.GroupUserItem
import app.installments.ui.PlanChosenView
import pl.edu.velvaro.mobilny.payments.InstallmentPlansFragment

class GroupDeleteClickListener(val switch_field: Int, val owner: ViewGroup, val payload: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when(switch_field) {
            0 -> { (owner as GroupItemView).onGroupRemoveListener(
                (payload as GroupUserItem).id
            ) }
            else -> { FragmentNavigation.addFragmentWithDefaults(
                InstallmentPlansFragment(
                    true,
                    null,
                    (owner as PlanChosenView).payment
                ),
                ((payload as Context) as FragmentActivity).supportFragmentManager,
                true
            ) }
        }
    }
}
