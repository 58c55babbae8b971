/*
 * Runs one of three click actions chosen by kind, casting owner and data to the types that kind
 * expects. Kind 0 opens an attendance list for a group, kind 1 forwards a bundle to an adapter's
 * item callback, and any other kind passes an account number on for copying. If owner or data does
 * not match the kind, the click throws ClassCastException, not the constructor.
 */
package app.groups.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.attendance.ui.StudentsAdapter
import app.calendar.FragmentNavigation
import app.groups.model.GroupDetails
import app.installments.ui.AccountItemView
import app.payments.AccountItem
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment

class AccountClickListener(val kind: Int, val owner: Any, val data: Any) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val that = owner as GroupFragment
                val data = data as GroupDetails

                // The list receives the course unit id and group number under course_unit_id and
                // group_number, and is added on the group fragment's parent fragment manager.
                FragmentNavigation.addFragmentWithDefaults(AttendanceListFragment().apply {
                    arguments = bundleOf(
                            "course_unit_id" to data.courseUnitId,
                            "group_number" to data.groupNumber
                    )
                }, that.parentFragmentManager)
            }
            1 -> {
                val that = owner as StudentsAdapter
                val bundle = data as Bundle
                that.onItemClick?.invoke(bundle)
            }
            else -> {
                val that = owner as AccountItem
                val view = data as AccountItemView
                // A null account number becomes an empty string, so the copy call always receives
                // text.
                val accountNumber = that.account.accountNumber ?: ""
                FragmentNavigation.copyToClipboard(accountNumber, view.parent as View)
            }
        }
    }
}
