package pl.edu.velvaro.mobilny.usosapi

import state.AppState
import session.UserSession
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import java.io.File
import java.io.Serializable

val apiRedirectUrl: String get() {
    return "pl.example.mobilny://usos_api_redirect"
}

fun isUserLoggedInApi(applicationContext: Context): Boolean {
    val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    // The secret is only read once a token is present
    if (preferences.getString(PREFERENCES_TOKEN_TAG, "")!!.isNotEmpty()) {
        if (preferences.getString(PREFERENCES_TOKEN_SECRET_TAG, "")!!.isNotEmpty()) {
            return true
        }
    }
    return false
}

/**
 * Request a login in the LoginActivity.
 *
 * @param context context of the current activity
 * @param scopes a list of scopes
 * @param loginReasonString the optional aux text of a fragment which required log in
 */
fun fragmentNeedLogin(context: Context?, scopes: List<String> = UsosApi.defaultScopes,
                      loginReasonString: Int? = null, autoSignIn: Boolean = false,
                      clearCache: Boolean = true) {
    // If there's no context, we can't do anything.
    if (context == null) {
        return
    }

    // With clearCache, tokens, the cached user and cache files are wiped before login starts.
    if (clearCache) {
        UsosApi.clearApiTokens(context)
        deleteAllUserData(context)
        AppState.loginRequired = true
    }
    // LoginActivity by name, so the screens build before it does.
    val loginActivity = Intent().setClassName(context, "pl.edu.velvaro.mobilny.LoginActivity").apply {
        // Cast so the list can be passed as a Serializable extra.
        putExtra("SCOPES", scopes as Serializable)

        // Set why user need a login
        loginReasonString?.let { putExtra("LOGIN_REASON", loginReasonString) }

        putExtra("AUTO_SIGN_IN", autoSignIn)
    }
    context.startActivity(loginActivity)
}

fun deleteAllUserData(context: Context?) : Boolean {
    if (context == null) {
        return false
    }

    // The session entry and cached user are cleared even if deleting cache files later fails.
    AppState.remove(UserSession.userKey)
    UserSession.cachedUser = null

    val folder = context.cacheDir
    return if (folder.exists())
        deleteAppFile(folder)
    else
        true
}

private fun deleteAppFile(file: File?): Boolean {
    if (file == null) return true
    if (file.isDirectory) {
        // A null listing (I/O error) is treated as no children.
        val children = file.list() ?: emptyArray<String>()
        val success: MutableList<Boolean> = arrayListOf()
        children.forEach { child -> success.add(deleteAppFile(File(file, child))) }
        if (success.isNotEmpty())
            return success.all { it }
    } else {
        return file.delete()
    }
    // An empty directory counts as success; directories themselves are never deleted, only their
    // files.
    return true
}
