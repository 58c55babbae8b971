package app.genericlist

import android.view.View
import android.widget.ImageView
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.login.LoginFlowStep

/**
 * Click listener whose action is chosen by [type]:
 * 0 - content item of a [GenericListAdapter],
 * otherwise - copies the text of a [LoginFlowStep] to the clipboard.
 */
class StepClickListener(
    private val type: Int,
    private val target: Any,
    private val argument: Any
) : View.OnClickListener {
    /**
     * The casts must match the type documented above; a mismatch throws ClassCastException.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val adapter = target as GenericListAdapter
                val item = argument as GenericListItemContent
                adapter.onItemClick(item.arguments)
            }
            else -> {
                val step = target as LoginFlowStep
                val clipboardIcon = argument as ImageView
                // The icon is passed along with the text taken from the step.
                FragmentNavigation.copyToClipboard(step.clipboardText, clipboardIcon)
            }
        }
    }
}
