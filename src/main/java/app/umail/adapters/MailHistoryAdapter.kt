/*
 * Shows message history rows in a generic list. For view type 2 it uses a history item view in
 * place of the base adapter's view. Each bound row gets the message summary and the two string
 * callbacks. Holders of other kinds use the base adapter's binding. The base adapter gets a click
 * callback that ignores its bundle.
 */
package app.umail.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import app.ui.umail.UmailHistoryItemView
import models.MessageSummary

class MailHistoryAdapter(
    values: List<ListItem>,
    onMessageRemove: (String) -> Unit,
    onMessageResend: (String) -> Unit,
) : GenericListAdapter(values, EmptyBundleCallback) {
    private val onMessageRemove: (String) -> Unit = onMessageRemove
    private val onMessageResend: (String) -> Unit = onMessageResend

    class MailHistoryViewHolder(val view: UmailHistoryItemView): RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MailHistoryViewHolder) {
            // The item at this position must be content whose arguments hold a MessageSummary
            // under "UMAIL". A different item, or a missing key, makes the cast throw.
            val umail = values[position] as GenericListItemContent
            val email: MessageSummary = umail.arguments.getSerializable(
                "UMAIL"
            ) as MessageSummary

            val mailView = holder.view

            mailView.setInfoAboutUmail(email)
            // The callbacks are set again on every bind, so a reused view always carries the
            // current adapter's handlers.
            mailView.onMessageRemove = onMessageRemove
            mailView.onResend = onMessageResend

        } else {
            super.onBindViewHolder(holder, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            val children = UmailHistoryItemView(parent.context)
            children.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            // Starts a delayed 500 ms bounds transition on the new view, so its next layout change
            // animates.
            TransitionManager.beginDelayedTransition(
                children,
                TransitionSet().apply {
                    addTransition(
                        ChangeBounds()
                    )
                    setDuration(500L)
                    setInterpolator(FastOutSlowInInterpolator())
                }
            )
            MailHistoryViewHolder(children)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }
}
