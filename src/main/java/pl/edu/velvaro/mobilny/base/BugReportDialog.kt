package pl.edu.velvaro.mobilny.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.ui.ActionClickListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import pl.edu.velvaro.mobilny.R

/**
 * [DialogFragment] that displays the bug report dialog.
 *
 * The dialog uses views from layout/dialog_bug_report.xml.
 * [continuation] is resumed when the send button is clicked, or with `null`
 * when the dialog is cancelled.
 */
class BugReportDialog(val continuation: Continuation<String?>? = null) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater

        val mainView = inflater.inflate(R.layout.dialog_bug_report, null)
        val dialog = AlertDialog.Builder(requireContext())
            .setView(mainView)
            .create()
        mainView.findViewById<View>(R.id.send_bug_report)
            .setOnClickListener {
                // A continuation can be resumed only once; ActionClickListener kind 0 resumes it with
                // the typed text in runCatching, which swallows the exception a second resume would
                // throw, so only the first outcome reaches the caller.
                ActionClickListener(0, this@BugReportDialog, dialog).onClick(it)
                dialog.dismiss()
            }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        // Cancelling resumes with null; if send already resumed, this call fails and is ignored.
        runCatching { continuation?.resume(null) }
    }
}
