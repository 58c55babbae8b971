/*
 * Sets up the device around the app for the sign-in tests and plays the browser's part of the
 * sign-in. online marks the active network validated, and installBrowser registers the BROWSER
 * package. isBrowser recognises the view intent aimed at that package. browse makes the single
 * HTTP request the browser would make and turns the server's redirect into the intent that would
 * come back to the app.
 */
package pl.edu.velvaro.mobilny

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.HttpURLConnection
import java.net.URL

/**
 * The device around the app under Robolectric: a validated network, an installed browser, and the
 * browser's part of the sign-in, which Robolectric can't run.
 */
object TestDevice {
    /**
     * Used both to install the package and to recognise intents aimed at it.
     */
    const val BROWSER = "org.mozilla.firefox"

    fun online(context: Context) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // The VALIDATED capability is attached to whatever network the shadow reports as active.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    fun installBrowser(context: Context) {
        // A PackageInfo with only its names set is enough for the package to count as installed.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = BROWSER
            applicationInfo = ApplicationInfo().apply { packageName = BROWSER }
        })
    }

    /**
     * Both the action and the explicit package must match, so a chooser or an implicit view intent
     * returns false.
     */
    fun isBrowser(intent: Intent) = intent.action == Intent.ACTION_VIEW && intent.`package` == BROWSER

    /**
     * Opens [url] as the browser would; the server answers with a redirect to the app, which comes
     * back as the intent Android delivers to the activity of the manifest's intent filter.
     */
    fun browse(context: Context, url: String): Intent {
        val connection = URL(url).openConnection() as HttpURLConnection
        // With redirects turned off, the 3xx answer's Location header is read instead of followed.
        // getHeaderField sends the request.
        connection.instanceFollowRedirects = false
        val location = connection.getHeaderField("Location")
        connection.disconnect()
        // Limiting the intent to the app's own package with the BROWSABLE category matches only
        // activities whose filter accepts links from a browser.
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(location))
            .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(context.packageName)
        // first() throws if no activity's filter accepts the redirect, so a missing intent filter
        // fails the test here.
        val target = context.packageManager.queryIntentActivities(redirect, 0).first().activityInfo.name
        // setClassName makes the intent explicit, so a controller can hand it straight to its
        // activity.
        return redirect.setClassName(context, target)
    }
}
