/*
 * Shows the messages of one mailbox tab as a list. The view model loads a MailHistoryModel,
 * buildElements turns it into list items, and the adapter gets removeMessage and resendMessage as
 * callbacks that take a message id. Each status subclass puts its one status name into the
 * fragment arguments, and UsosMailHistoryViewModel reads them from there. Removing a message
 * deletes it on the server and then refreshes the view model, while resending opens
 * UsosMailSendMessageFragment for the message.
 */
package pl.edu.velvaro.mobilny.umail

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import app.calendar.FragmentNavigation
import app.bundle.BundleBuilder
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.usosapi.removeUserMessages
import app.umail.adapters.MailHistoryAdapter
import models.MailHistoryModel
import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus

open class UsosMailHistoryFragment : UsosListFragment<UsosMailHistoryViewModel, MailHistoryModel>(UsosMailHistoryViewModel::class) {
    private val recyclerViewId = R.id.nav_umail

    override val checkedItemId = recyclerViewId
    override val titleResId = R.string.mailbox
    override val emptyMessageRes = R.string.empty_messages

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * The adapter receives references to this fragment's own methods, so a row action calls back
     * here with that row's message id.
     */
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> = MailHistoryAdapter(elements, ::removeMessage, ::resendMessage)

    override fun buildElements(model: MailHistoryModel): List<ListItem> {
        // The order is reversed before messages with an empty subject are dropped. Example:
        // [A(""), B("Hi"), C("Re")] becomes [C, B]. Null subjects were already turned into empty
        // strings by the view model, so they are dropped too.
        val messages = model.messages.reversed().filter {
            it.subject.isNotEmpty()
        }
        return messages.map { messageSummary ->
            GenericListItemContent(
                    title = messageSummary.subject,
                    description = messageSummary.date,
                    arguments = BundleBuilder.build("UMAIL" to messageSummary)
            )
        }
    }

    private fun removeMessage(messageId: String) {
        // The delete call runs only while the fragment is at least started and is suspended
        // otherwise; the list is reloaded after deleting.
        lifecycleScope.launchWhenStarted {
            removeUserMessages(listOf(messageId))
            viewModel.refresh()
        }
    }

    private fun resendMessage(messageId: String) {
        val newFragment = UsosMailSendMessageFragment()
        // The send screen gets only the id under "MESSAGE_ID", not the summary.
        newFragment.arguments = BundleBuilder.build("MESSAGE_ID" to messageId)

        FragmentNavigation.addFragmentWithDefaults(newFragment, requireActivity())
    }
}

/** A mailbox tab: the history of the messages with one status. */
abstract class UsosMailStatusFragment(status: UmailStatus) : UsosMailHistoryFragment() {
    /**
     * Arguments are set in the constructor, so the status list is in place before the view model
     * is built from them. The status is stored by name and turned back into a value with
     * UmailStatus.valueOf.
     */
    init {
        arguments = bundleOf(UsosMailHistoryViewModel.STATUSES to arrayListOf(status.name))
    }
}

class UsosMailSentFragment : UsosMailStatusFragment(UmailStatus.SENT)

class UsosMailPendingFragment : UsosMailStatusFragment(UmailStatus.PENDING)

class UsosMailErrorFragment : UsosMailStatusFragment(UmailStatus.ERROR)
