package pl.edu.velvaro.mobilny

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.calendar.FragmentNavigation
import model.UserModel
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.usosapi.UsosApi

/**
 * Screens as the running program shows them: in MainActivity, started signed in (the server of
 * [SignedInServer]) on a device that allows notifications, after its startup setup and the
 * changelog it ends with, which the user closes.
 */
object ScreenHost {
    /** MainActivity on its dashboard, or the screen that [intent] routes to, its startup done. */
    fun main(intent: Intent? = null): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        UsosApi.saveApiTokens(app)
        UserModel.current = null
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.getSharedPreferences("changelog", 0).edit().clear().commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idleUntil(seconds = 30) { activity.supportFragmentManager.findFragmentByTag("changelog") != null }
        (activity.supportFragmentManager.findFragmentByTag("changelog") as DialogFragment).dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        while (shadowOf(activity).nextStartedActivity != null) Unit
        return activity
    }

    /** Opens [screen] in [activity] with the [arguments] its opener passes, as a drawer item or a screen's link does. */
    fun open(screen: Fragment, arguments: Bundle? = null, activity: MainActivity = main()): MainActivity {
        screen.arguments = arguments
        FragmentNavigation.show(activity.supportFragmentManager, screen)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Taps the toolbar's options menu item [itemId], as the user does: only once it is shown and enabled. */
    fun tapMenuItem(activity: MainActivity, itemId: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.findViewById<Toolbar>(R.id.toolBar).menu
        val item = menu.findItem(itemId)
        assertTrue(item != null && item.isVisible && item.isEnabled)
        menu.performIdentifierAction(itemId, 0)
    }

    /** Taps [view] as a user can: only when it is shown and enabled. */
    fun tap(view: View) {
        assertTrue(view.isShown && view.isEnabled)
        view.performClick()
    }

    /** Taps the action view [itemId] on screen (an action mode's item), checked as shown and enabled first. */
    fun tapActionItem(activity: MainActivity, itemId: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val item = activity.window.decorView.findViewById<View>(itemId)
        tap(item!!)
    }
}
