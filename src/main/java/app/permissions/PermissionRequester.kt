@file:JvmName("PermissionRequester")

package app.permissions

import android.content.pm.PackageManager
import androidx.lifecycle.k_2
import appinit.appCtx
import fragments.ActivityCallbacks
import lifecycleutils.awaitResumed
import splitties.permissions.internal.PermissionRequestDialogFragment

fun isPermissionGranted(permission: String) =
        appCtx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

suspend fun requestPermission(
    activity: ActivityCallbacks,
    lifecycleOwner: k_2,
    permission: String
): PermissionResult {
    // An already granted permission returns at once without showing any dialog.
    if (isPermissionGranted(permission)) return PermissionResult.GrantedResult
    return PermissionRequestDialogFragment().run {
        this@run.permissions = arrayOf(permission)
        // Showing a fragment after state is saved would fail, so in that case the dialog waits
        // until the lifecycle owner is resumed.
        if (!activity.isStateSaved()) {
            showNow(activity, null)
        } else {
            lifecycleOwner.awaitResumed()
            showNow(activity, null)
        }
        // Suspends until the dialog reports how the request ended.
        dialogResult()
    }
}
