package pl.edu.velvaro.mobilny.umail

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import bundle.BundleBuilder
import navigation.navigate
import listmodel.ListModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.usosapi.deleteUserMessage
import adapters.MessageAdapter
import models.MailHistoryModel

class UsosMailHistoryFragment : UsosListFragment(UsosMailHistoryViewModel::class) {
    private val recyclerViewId = R.id.nav_mail

    override val checkedItemId = recyclerViewId
    override val titleResId = R.string.mailbox
    override val emptyMessageRes = R.string.empty_messages
    override val errorMessageResId = R.string.error_messages

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> = MessageAdapter(elements, ::removeMessage, ::resendMessage)

    override fun mapToItems(model: ListModel): List<ListItem> {
        // Reversing before filtering shows the newest messages first, assuming the server returns
        // them oldest first; messages with an empty subject are dropped and never listed.
        val messages = (model as MailHistoryModel).messages.reversed().filter {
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
        // otherwise; the list is not reloaded here after deleting.
        lifecycleScope.launchWhenStarted {
            deleteUserMessage(messageId)
        }
    }

    private fun resendMessage(messageId: String) {
        val newFragment = UsosMailSendMessageFragment()
        // The send fragment gets only the id under "MESSAGE_ID", not the message itself.
        newFragment.arguments = BundleBuilder.build("MESSAGE_ID" to messageId)

        navigate(newFragment, fragmentManager)
    }
}
