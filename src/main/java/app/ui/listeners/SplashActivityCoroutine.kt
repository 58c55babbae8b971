/*
 * Runs the launch sequence behind the splash screen: it starts the minimum splash delay in
 * parallel, asks once for crash-reporting consent, fetches the server API version, then waits out
 * the delay and opens an error, login or main screen. The consent prompt and version request
 * overlap the delay, so the splash lasts the longer of the two. The splash activity finishes at
 * the end.
 */
package app.ui.listeners

import android.content.Intent
import app.calendar.FragmentNavigation
import app.util2.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import pl.edu.velvaro.mobilny.BadApiVersionActivity
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.SplashActivity
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.apiVersion
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo

internal suspend fun CoroutineScope.splashActivityCoroutine(activity: SplashActivity) {
    val splashDelayDeferred = async {
        splashDelayCoroutine()
    }

    val prefs = activity.preferences

    // A missing key means the user was never asked; the answer is stored either way, so the prompt
    // appears only once, and collection is only switched on here, never off.
    if (!prefs.contains("crashlytics_enabled")) {
        val enableCrashlytics = FragmentNavigation.confirmAsync(activity.fragmentContext, activity.getString(R.string.enable_crashlytics))
        prefs.edit().putBoolean("crashlytics_enabled", enableCrashlytics).apply()

        if (enableCrashlytics) {
            AppUtils.crashReportScope.setCrashlyticsCollectionEnabled(true)
        }
    }

    // Any failure, e.g. no network, leaves apiVersion null, which skips the range check and goes
    // straight to the token check.
    apiVersion = runCatching {
        getUsosApiInfo().machineVersion
    }.getOrNull()

    splashDelayDeferred.await()

    val apiVersion = pl.edu.velvaro.mobilny.usosapi.apiVersion

    // Check if the API version is supported
    if (apiVersion != null) {
        val versionRangeCheck =
            when {
                apiVersion > ApiVersion("8.0.0.0-0") -> 1
                apiVersion < ApiVersion("6.4.0.0-0") -> -1
                else -> 0
            }
        if (versionRangeCheck != 0) {
            activity.badApiVersion = true

            val badApiVersionIntent = Intent(activity, BadApiVersionActivity::class.java)
            if (versionRangeCheck < 0) {
                badApiVersionIntent.putExtra("ERROR_TITLE", activity.getString(R.string.bad_api_version_too_low_title))
                badApiVersionIntent.putExtra("ERROR_DESCRIPTION", activity.getString(R.string.bad_api_version_too_low_description))
            } else {
                badApiVersionIntent.putExtra("ERROR_TITLE", activity.getString(R.string.bad_api_version_too_high_title))
                badApiVersionIntent.putExtra("ERROR_DESCRIPTION", activity.getString(R.string.bad_api_version_too_high_description))
            }
            activity.startActivity(badApiVersionIntent)
        }
    }
    if (!activity.badApiVersion) {
        val context = activity.applicationContext

        UsosApi.loadSavedApiTokens(context)

        if (!UsosApi.hasTokens) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            val args = activity.intent.extras
            val mainActivityIntent = Intent().setClassName(activity, "pl.edu.velvaro.mobilny.MainActivity")
            if (args != null) {
                // A GRADES extra is forwarded only when present, and then the whole extras bundle
                // is nested under the GRADES key.
                if (args["GRADES"] != null) {
                    mainActivityIntent.putExtra("GRADES", args)
                }
            }
            activity.startActivity(mainActivityIntent)
        }
    }
    // Close launcher screen
    activity.finish()
}
