/*
 * Shows one sent message's subject, reformatted date and localized status in an inflated row. Taps
 * on its resend and delete icons pass the message id to callbacks that the owner sets.
 */
package app.ui.umail

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import app.calendar.formatDate
import app.calendar.getLocalizedText
import app.calendar.parseWithFormats

import databinding.UmailHistoryItemBinding

import models.MessageSummary

import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus

class UmailHistoryItemView(context: Context) : FrameLayout(context, null, 0) {
    private val binding: UmailHistoryItemBinding =
        UmailHistoryItemBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)

    /**
     * Both callbacks must be assigned before either icon is tapped; a callback that is still unset
     * throws UninitializedPropertyAccessException on click.
     */
    lateinit var onResend: ((String) -> Unit)
    lateinit var onMessageRemove: ((String) -> Unit)

    fun setInfoAboutUmail(umail: MessageSummary) {
        tag = umail.id
        this.binding.txtUmailHistoryItemSubject.text = umail.subject

        val formats = listOf("yyyy-MM-dd'T'HH:mm:ss")
        // A date that does not match the format parses to null, which leaves the date text empty.
        val date = umail.date.parseWithFormats(formats)?.time
        this.binding.txtUmailHistoryItemDate.text = date?.formatDate("yyyy-MM-dd HH:mm:ss")
        this.binding.txtUmailHistoryItemStatus.text = UmailStatus.Companion.getValue(umail.status).getLocalizedText()
        this.binding.imgUmailHistoryItemResend.setOnClickListener {
            onResend.invoke(umail.id)
        }
        this.binding.imgUmailHistoryItemDelete.setOnClickListener {
            onMessageRemove.invoke(umail.id)
        }
    }
}
