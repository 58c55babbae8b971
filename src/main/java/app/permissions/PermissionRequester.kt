/*
 * Checks a runtime permission against the application context. If it is not yet granted, shows a
 * permission request dialog fragment and suspends until the dialog returns a PermissionResult.
 */
@file:JvmName("PermissionRequester")

package app.permissions

import android.content.pm.PackageManager
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenResumed
import appinit.appCtx
import splitties.permissions.internal.PermissionRequestDialogFragment

fun isPermissionGranted(permission: String) =
        appCtx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

suspend fun requestPermission(
    activity: FragmentManager,
    lifecycleOwner: Lifecycle,
    permission: String
): PermissionResult {
    if (isPermissionGranted(permission)) return PermissionResult.GrantedResult
    return PermissionRequestDialogFragment().run {
        this@run.permissions = arrayOf(permission)
        // showNow cannot run after the fragment manager has saved its state. In that case the code
        // first suspends until the lifecycle is resumed, then shows the dialog.
        if (!activity.isStateSaved()) {
            showNow(activity, null)
        } else {
            lifecycleOwner.whenResumed { }
            showNow(activity, null)
        }
        dialogResult()
    }
}
