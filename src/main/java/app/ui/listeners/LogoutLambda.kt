/*
 * Marks the token invalid, tries to revoke it, clears stored tokens, then goes to login and
 * finishes the activity.
 */
package app.ui.listeners

import app.ui.AppState
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.revokeCurrentAccessToken

suspend fun MainActivity.performLogout() {
    AppState.tokenValid = false
    // Revocation errors are swallowed so local cleanup still runs.
    runCatching {
        revokeCurrentAccessToken()
    }
    UsosApi.clearApiTokens(applicationContext)
    popBackStack()
    fragmentNeedLogin(this)
    finish()
}
