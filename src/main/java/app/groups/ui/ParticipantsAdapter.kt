/*
 * Fills a list with PersonView rows for group participants. Each row shows the user with its
 * title, sends mail on the mail action and opens a UserDisplayFragment on a person click.
 */
package app.groups.ui

import androidx.core.os.bundleOf
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.calendar.addToRootToolbar
import calendar.dpToPx
import app.calendar.sendMailTo
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

internal class ParticipantsAdapter(
    context: Context,
    private val fragmentManager: FragmentManager,
    values: Array<GroupParticipant>
):
    ArrayAdapter<GroupParticipant>(context, -1, values) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val participant = getItem(position) as GroupParticipant
        // Recycled views are cast to PersonView and rebound, and new ones need a FragmentActivity
        // context; the -1 resource is never inflated because getView builds rows itself.
        return ((convertView as PersonView?) ?: PersonView(context as FragmentActivity)).apply {
            bindUser(participant.user, participant.userTitle)
            setOnMailClickListener {
                context.sendMailTo(fragmentManager, it)
            }
            setOnPersonClickListener {
                UserDisplayFragment().also { fragment ->
                    fragment.arguments = bundleOf("USER_ID" to it.id)
                }.addToRootToolbar(fragmentManager)
            }
            // Each bind resets horizontal padding to 8dp and keeps the current top and bottom
            // padding.
            val px = context.dpToPx(8f)
            setPadding(px, paddingTop, px, paddingBottom)
        }
    }
}
