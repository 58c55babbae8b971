/*
 * Suspends a coroutine on a yes/no dialog. Set the continuation and the message before showing it;
 * both button listeners receive this fragment, and a cancel answers false.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.calendar.NegativeClickListener
import app.calendar.PositiveClickListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * A yes/no question ([message]) that resumes [permissionContinuation] with the user's consent:
 * true for Yes, false for No (its buttons' PositiveClickListener/NegativeClickListener) or when
 * cancelled.
 */
class AsyncPermissionPickerFragment : DialogFragment() {
    var permissionContinuation: Continuation<Boolean>? = null
    var message: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Recreated without its continuation (after a configuration change), it closes at once.
        if (permissionContinuation == null) dismissAllowingStateLoss()
        // A dialog is still returned after dismissing, because onCreateDialog cannot return null.
        return AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.yes, PositiveClickListener(this))
            .setNegativeButton(android.R.string.no, NegativeClickListener(this))
            .create()
    }

    /**
     * Any cancel counts as a refusal.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Clearing after resuming keeps the continuation from being resumed a second time.
        permissionContinuation?.resume(false)
        permissionContinuation = null
    }
}
