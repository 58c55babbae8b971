/*
 * When the negative button is clicked, resumes the fragment's pending permission continuation with
 * false. If nothing is waiting, nothing happens.
 */
package app.calendar

import android.content.DialogInterface

import kotlin.coroutines.resume

import pl.edu.velvaro.mobilny.apputils.AsyncPermissionPickerFragment

class NegativeClickListener(private val fragment: AsyncPermissionPickerFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        try {
            // Any exception thrown while resuming is caught and ignored.
            fragment.permissionContinuation?.resume(false)
        } catch (e: Throwable) {

        }
    }
}
