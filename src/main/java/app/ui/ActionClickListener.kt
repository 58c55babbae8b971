/*
 * Sends one click to one of two actions chosen by an integer tag. The two untyped arguments are
 * cast to the types that branch expects, and a wrong pairing fails at the cast.
 */
package app.ui

import android.app.AlertDialog
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import app.survey.ui.SurveyListAdapter
import app.genericlist.GenericListItemContent
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.BugReportDialog
import kotlin.coroutines.resume

// Type 0 answers the bug report dialog, any other type forwards an item click to the adapter
class ActionClickListener(private val type: Int, private val first: Any, private val second: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                // These casts run outside runCatching, so arguments of the wrong type throw
                // ClassCastException from the click itself.
                val bugReportDialog = first as BugReportDialog
                val alertDialog = second as AlertDialog
                // A failure while resuming is ignored
                runCatching {
                    val cont = bugReportDialog.continuation
                    // With no continuation waiting, the click does nothing.
                    if (cont != null) {
                        // A missing EditText or text gives null, so the waiting coroutine gets
                        // null, not an empty string.
                        val input = alertDialog.findViewById<TextInputLayout>(R.id.userReportMessageInput).editText?.text?.toString()
                        cont.resume(input)
                    }
                }
            }
            else -> {
                // Any nonzero type, 1 or 7 alike, takes this branch, and the item's arguments go
                // to the adapter unchanged.
                val adapter = first as SurveyListAdapter
                val item = second as GenericListItemContent
                adapter.onItemClick(item.arguments)
            }
        }
    }
}
