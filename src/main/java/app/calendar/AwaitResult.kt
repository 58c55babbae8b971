/*
 * Turns a view that reports a result into a suspending dialog call. Whichever comes first decides
 * the outcome: a result, a dismissal or cancellation.
 */
package app.calendar

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Shows this view in a dialog and suspends until it reports a result (the dialog then closes) or
 * the dialog is dismissed without one, which gives null.
 */
suspend fun <T, V> V.awaitResult(context: Context): T? where V : View, V : ResultSource<T> =
    suspendCancellableCoroutine { continuation ->
        val dialog = AlertDialog.Builder(context).setView(this).create()
        setOnResultListener { result ->
            if (continuation.isActive) continuation.resume(result)
            // Dismissing after a result fires the dismiss listener, but its isActive check skips a
            // second resume.
            dialog.dismiss()
        }
        dialog.setOnDismissListener { if (continuation.isActive) continuation.resume(null) }
        // Cancelling the caller closes the dialog, and the dismiss listener then finds the
        // continuation inactive.
        continuation.invokeOnCancellation { dialog.dismiss() }
        dialog.show()
    }
