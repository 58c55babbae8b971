/*
 * Builds implicit intents (view URL, geo point, calendar insert, dial, mailto) and starts them
 * through one private start function. It also reports whether a network is active (activeNetwork
 * is non-null, which says nothing about internet access) and whether one package is installed.
 * When no app handles an intent, startActivity throws ActivityNotFoundException to the caller.
 */
package app.calendar

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.CalendarContract

/** Hands a link, place, phone number, address or calendar event to another app. */
object IntentLauncher {
    /** Whether a network is up, so that a request made now can reach the server. */
    fun isAvailable(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetwork != null

    /** Whether the mCitizen app is installed. */
    fun isEvdatraInstalled(context: Context): Boolean =
        runCatching { context.packageManager.getPackageInfo(EVDATRA_PACKAGE, 0) }.isSuccess

    /**
     * Looked up by isEvdatraInstalled. getPackageInfo throws NameNotFoundException when the
     * package is absent, and runCatching turns that into false.
     */
    private const val EVDATRA_PACKAGE = "pl.nask.mobywatel"

    fun openUrl(context: Context, url: String) = start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /** Shows the point on a map app, labelled [label]. */
    fun openMap(latitude: Number, longitude: Number, label: String, context: Context) =
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude(${Uri.encode(label)})")))

    /** Opens the calendar app's new event form; the times are in epoch milliseconds. */
    fun addCalendarEvent(title: String, location: String, begin: Long, end: Long, context: Context) =
        start(context, Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end))

    /**
     * The number is percent-encoded so that characters such as # and + survive in the tel: URI.
     */
    fun dialPhone(context: Context, number: String) = start(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:${Uri.encode(number)}")))

    /**
     * Unlike dialPhone, the address goes into the URI unencoded.
     */
    fun sendEmail(context: Context, address: String) = start(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))

    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a context that is not an activity requires NEW_TASK; an
        // activity context keeps the current task.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
