/*
 * Does process-wide setup once, when the application starts. It initialises Firebase and starts
 * the Logger when either logging preference is on. It passes the extra-logging flag to UsosApi and
 * publishes this instance for static access. Finally it loads theme colors from an XML resource
 * into ThemeColorRegistry.
 */
package pl.edu.velvaro.mobilny

import android.app.Application
import android.content.Context
import android.graphics.Color
import androidx.preference.PreferenceManager
import app.ui.ThemeColorRegistry
import com.google.firebase.FirebaseApp
import logging.Logger
import org.xmlpull.v1.XmlPullParser
import pl.edu.velvaro.mobilny.usosapi.UsosApi

class MusosApplication : Application() {
    companion object {
        /**
         * Set only in onCreate; reading it before that assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var app: MusosApplication

        fun instance(): MusosApplication = app
    }

    /**
     * Walks the XML pull events. For each <entry> start tag, it takes the first attribute as the
     * key and steps once to reach the entry's text, which is parsed as a color. This assumes the
     * text directly follows the tag.
     */
    fun loadColorMap() {
        val resourceParser = resources.getXml(R.xml.color_map)
        var eventType = resourceParser.next()

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && resourceParser.name == "entry") {
                val key = resourceParser.getAttributeValue(0)
                resourceParser.next()
                ThemeColorRegistry.themeColors[key] = Color.parseColor(resourceParser.text)
            }
            eventType = resourceParser.next()
        }
        resourceParser.close()
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val extraLoggingEnabled = prefs.getBoolean("extra_logging_enabled", false)
        // The logger starts if either preference is on; both default to off.
        if (prefs.getBoolean("crashlytics_enabled", false) || extraLoggingEnabled) {
            Logger.getInstance().start()
        }

        UsosApi.extraLoggingEnabled = extraLoggingEnabled

        // Assigned after FirebaseApp.initializeApp, so reading app from that call would throw for
        // an uninitialised lateinit.
        app = this

        // Failures here are only printed. Entries stored before a bad color or a parse error stay
        // in the registry, and the rest are skipped.
        try {
            loadColorMap()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
