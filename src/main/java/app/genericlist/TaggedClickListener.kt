/*
 * Dispatches a click by type, casting target and argument to what each branch needs. A one-line
 * list item's arguments go to the adapter's item callback, a selected date goes to a two-argument
 * handler, and a user's e-mail goes to an e-mail handler.
 */
package app.genericlist

import android.view.View
import app.dorrolio.EmailActionHandler
import model.UserModel
import pl.edu.velvaro.mobilny.protocols.views.SelectAcquisitionDateView

/**
 * Click listener whose action is chosen by [type]:
 * 0 - oneline item of an [ExpandableListAdapter],
 * 1 - [SelectAcquisitionDateView] date selection,
 * otherwise - e-mail click of an [EmailActionHandler].
 */
class TaggedClickListener(
    private val type: Int,
    private val target: Any,
    private val argument: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val adapter = target as ExpandableListAdapter
                val item = argument as GenericListItemOnelineContent
                adapter.onItemClick(item.arguments)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = target as Function2<Any?, Any?, Any?>
                val dateView = argument as SelectAcquisitionDateView
                handler(dateView.selectedDate, pl.edu.velvaro.mobilny.protocols.views.DateChangeListener(dateView))
            }
            else -> {
                val handler = target as EmailActionHandler
                val user = argument as UserModel
                // !! throws if the user has no e-mail set.
                handler.onEmailClick(user.email!!)
            }
        }
    }
}
