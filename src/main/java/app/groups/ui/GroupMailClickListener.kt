/*
 * Kind 0 opens the message form for the group held by the fragment's view model. It passes a
 * UmailGroup built from the group's term, course, course unit and group number under the key
 * UMAIL_GROUP. If the view model holds no group yet, it shows a long toast with the no_group_data
 * string instead. Any other kind toggles the details of an InstallmentPlanView.
 */
package app.groups.ui

import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import app.calendar.FragmentNavigation
import app.installments.ui.InstallmentPlanView
import groups.UmailGroup
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment

class GroupMailClickListener(
        val owner: Any,
        val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = owner as GroupFragment
                val data = (fragment.viewModel as GroupViewModel).group.value
                if (data != null) {
                    val table = UsosMailSendMessageFragment().apply {
                        // The form addresses the group as .Umail()Terms(term)Courses(course)Groups(unit,number).
                        arguments = bundleOf(Pair("UMAIL_GROUP", UmailGroup(data.termId, data.courseId, data.courseUnitId, data.groupNumber)))
                    }
                    // The form is added with FragmentNavigation defaults on the group fragment's
                    // parent fragment manager.
                    FragmentNavigation.addFragmentWithDefaults(table, fragment.parentFragmentManager)
                } else {
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.no_group_data),
                            Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                (owner as InstallmentPlanView).toggleDetails()
            }
        }
    }
}
