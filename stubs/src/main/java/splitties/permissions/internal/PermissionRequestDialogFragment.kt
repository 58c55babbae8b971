/*
 * STAND-IN: Splitties' permission request fragment (splitties-permissions), which no registry here
 * serves. It asks the system for the permissions and reports how the request ended.
 */
package splitties.permissions.internal

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.permissions.PermissionResult
import kotlinx.coroutines.CompletableDeferred

class PermissionRequestDialogFragment : DialogFragment() {
    lateinit var permissions: Array<String>

    private val result = CompletableDeferred<PermissionResult>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        requestPermissions(permissions, 1)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        result.complete(
            when {
                grantResults.isNotEmpty() && grantResults.all { it == android.content.pm.PackageManager.PERMISSION_GRANTED } ->
                    PermissionResult.GrantedResult
                permissions.any { shouldShowRequestPermissionRationale(it) } -> PermissionResult.RefusedResult.TemporarilyDeniedResult()
                else -> PermissionResult.RefusedResult.PermanentlyDeniedResult()
            }
        )
        dismissAllowingStateLoss()
    }

    suspend fun dialogResult(): PermissionResult = result.await()
}
