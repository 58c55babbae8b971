package app.permissions

/**
 * The result from a permission request.
 */
sealed class PermissionResult {

    object GrantedResult : PermissionResult()

    /**
     * A refusal is either temporary or permanent, so callers can tell whether asking again makes
     * sense.
     */
    sealed class RefusedResult : PermissionResult() {

        class TemporarilyDeniedResult : RefusedResult()

        class PermanentlyDeniedResult : RefusedResult()
    }

}
