/*
 * Checks that choosing a new accent colour on the app settings screen stores it in the default
 * shared preferences and offers a restart that relaunches through SplashActivity. The fragment is
 * opened through ScreenHost under a signed-in server rule. The main looper is drained after each
 * step so that posted work, such as showing the dialog or starting the next activity, is done
 * before the assertions read it.
 */
package pl.edu.velvaro.mobilny.preferences

import pl.edu.velvaro.mobilny.SignedInServer
import org.junit.Rule
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SplashActivity

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {
    @get:Rule val api = SignedInServer()

    @Test
    fun aNewAccentColourIsStoredAndARestartOffered() {
        val host = ScreenHost.open(AppSettingsFragment())
        val settings = host.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as AppSettingsFragment
        // Assigning the value persists it; the idle that follows lets whatever the screen posts in
        // response run before anything is checked.
        settings.findPreference<ListPreference>("accent_color")!!.value = "BLUE"
        shadowOf(Looper.getMainLooper()).idle()

        // ThemedActivity reads the accent colour from the default preferences at the next start
        assertEquals("BLUE", PreferenceManager.getDefaultSharedPreferences(host).getString("accent_color", null))
        // The most recent dialog is taken to be the restart offer; its message is compared with
        // the app_needs_restart string.
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(host.getString(R.string.app_needs_restart), offer.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        ScreenHost.tap(offer.getButton(DialogInterface.BUTTON_POSITIVE))
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity takes the intent the shadow recorded, so the restart is seen as a
        // start of SplashActivity rather than a relaunch of the current screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }
}
