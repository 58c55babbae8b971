/*
 * Click listener that dispatches on an integer type and casts host and payload only inside the
 * chosen branch. Type 0 opens the open-source licences screen and dismisses the dialog. Type 1
 * copies a payment's account number to the clipboard. Type 2 opens a group screen for the course
 * unit held by a model holder. Any other value forwards the item's arguments to a generic list
 * adapter.
 */
package app.ui.listeners

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import app.model.ModelHolder
import app.payments.views.DetailFragment
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.payments.ToPayPayment
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class ItemClickListener(private val type: Int, private val host: Any, private val payload: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val activity = host as MainActivity
                val dialog = payload as Dialog
                activity.startActivity(Intent(activity, OssLicensesMenuActivity::class.java))
                dialog.dismiss()
            }
            1 -> {
                val unpaidFee = host as ToPayPayment
                val paymentsDetailsFragment = payload as DetailFragment
                // A null account number is passed on as an empty string instead of skipping the
                // copy, and the detail fragment's parent serves as the view argument.
                FragmentNavigation.copyToClipboard(unpaidFee.accountNumber ?: "", paymentsDetailsFragment.parent as View)
            }
            2 -> {
                val modelHolder = host as ModelHolder
                val surveyFragment = payload as SurveyFragment
                val courseUnitInfo = modelHolder.courseUnitInfo
                val groupNumber = courseUnitInfo.groupNumber
                // The group screen opens only when both the group number and the course unit ID
                // pass hasValue; otherwise the click does nothing.
                if (FragmentNavigation.hasValue(groupNumber)) {
                    val argKey = courseUnitInfo.courseUnitId
                    if (FragmentNavigation.hasValue(argKey)) {
                        val groupFragment = GroupFragment().also {
                            it.arguments = bundleOf("GROUP_NUMBER" to groupNumber, "COURSE_UNIT_ID" to argKey)
                        }
                        // It is added through the survey fragment's parent FragmentManager, the
                        // same manager that holds the survey fragment.
                        FragmentNavigation.addFragmentWithDefaults(groupFragment, surveyFragment.parentFragmentManager)
                    }
                }
            }
            else -> {
                val genericListAdapter = host as GenericListAdapter
                val listItem = payload as GenericListItemContent
                // Only the item's arguments reach the adapter, not the list item itself.
                genericListAdapter.onItemClick(listItem.arguments)
            }
        }
    }
}
