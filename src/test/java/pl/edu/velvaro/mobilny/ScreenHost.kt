/*
 * Test helpers that start MainActivity signed in and drive its screens the way a user would. main
 * prepares the tokens, the permission and the changelog state, builds the activity and closes the
 * changelog. open adds a fragment through FragmentNavigation. The tap helpers assert that a view
 * is shown and enabled before clicking it. laidOut and slide give lists and the drawer the layout
 * and frames a device would, and each helper runs the main looper so queued work finishes before
 * the caller checks.
 */
package pl.edu.velvaro.mobilny

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AbsListView
import android.widget.ImageButton
import androidx.appcompat.view.menu.MenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.calendar.FragmentNavigation
import com.google.android.material.navigation.NavigationView
import model.UserModel
import org.junit.Assert.assertNotNull
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import java.time.Duration

/**
 * Screens as the running program shows them: in MainActivity, started signed in (the server of
 * [SignedInServer]) on a device that allows notifications, after its startup setup and the
 * changelog it ends with, which the user closes.
 */
object ScreenHost {
    /** MainActivity on its dashboard, or the screen that [intent] routes to, its startup done. */
    fun main(intent: Intent? = null): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // Saved tokens keep MainActivity from handing over to the login.
        UsosApi.saveApiTokens(app)
        UserModel.current = null
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Clearing the changelog preferences makes the startup show its changelog again, which the
        // wait below expects.
        app.getSharedPreferences("changelog", 0).edit().clear().commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Waits up to thirty seconds, since the startup's setup runs before the changelog appears;
        // the cast then fails if another kind of fragment holds the tag.
        idleUntil(seconds = 30) { activity.supportFragmentManager.findFragmentByTag("changelog") != null }
        (activity.supportFragmentManager.findFragmentByTag("changelog") as DialogFragment).dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Drains the activities the startup queued, so a test sees only the starts its own actions
        // cause.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        return activity
    }

    /** Opens [screen] in [activity] with the [arguments] its opener passes, as a drawer item or a screen's link does. */
    fun open(screen: Fragment, arguments: Bundle? = null, activity: MainActivity = main()): MainActivity {
        screen.arguments = arguments
        // The looper is then idled so the transaction has run before the activity is returned.
        FragmentNavigation.show(activity.supportFragmentManager, screen)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Taps the toolbar's options menu item [itemId], as the user does: only once it is shown and enabled. */
    fun tapMenuItem(activity: MainActivity, itemId: Int) {
        // Idled first so the menu has been rebuilt for the current screen before the item is
        // looked up.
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

    /** Taps the drawer's item [itemId] as the user does: opens the drawer with the toolbar's button, then taps the item's row, only once it is shown and enabled. */
    fun tapDrawerItem(activity: MainActivity, itemId: Int) {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            val toolbar = activity.findViewById<Toolbar>(R.id.toolBar)
            // The navigation button is the toolbar's ImageButton whose drawable is the navigation
            // icon; single fails if none or several match.
            tap(toolbar.children.single { it is ImageButton && it.drawable === toolbar.navigationIcon })
            slide(drawer) { drawer.isDrawerOpen(GravityCompat.START) }
        }
        // NavigationView's first child is its menu RecyclerView; laying it out binds the item rows
        // so the requested one can be found.
        val rows = activity.findViewById<NavigationView>(R.id.nav_view).getChildAt(0) as RecyclerView
        val row = laidOut(rows).children.firstOrNull { (it as? MenuView.ItemView)?.itemData?.itemId == itemId }
        assertNotNull("${activity.resources.getResourceEntryName(itemId)} is not in the drawer", row)
        tap(row!!)
        shadowOf(Looper.getMainLooper()).idle()
        // Waits for the close to finish too, so the next tap does not land on a half-open drawer.
        slide(drawer) { !drawer.isDrawerOpen(GravityCompat.START) && !drawer.isDrawerVisible(GravityCompat.START) }
    }

    /** Runs [drawer]'s frames, as drawing does, until it has slid to where [done] holds or stays (a second at most). */
    private fun slide(drawer: DrawerLayout, done: () -> Boolean) {
        // 60 frames of 16 ms each, about a second; computeScroll advances the drawer's settle
        // animation as a draw would.
        repeat(60) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            drawer.computeScroll()
        }
    }

    /** Taps row [position] of [list] as the user does, the list laid out tall enough to hold it: only when it is shown and enabled. */
    fun tapRow(list: RecyclerView, position: Int) = tap(laidOut(list).findViewHolderForAdapterPosition(position)!!.itemView)

    /** Taps item [position] of [list] (a dialog's choices, a grid's cells) as the user does: only when it is shown and enabled. */
    fun tapItem(list: AbsListView, position: Int) {
        // The child index is the position minus the first visible position, since an AbsListView
        // has children only for visible items.
        val item = list.getChildAt(position - list.firstVisiblePosition)
        assertTrue(item != null && item.isShown && list.isEnabled && list.adapter.isEnabled(position))
        list.performItemClick(item, position, list.adapter.getItemId(position))
    }

    /** Taps [marker] on [map] as the user does: a finger down and up on its icon where the drawn map shows it, just inside the anchor (the app anchors icons at their right middle). */
    fun tapMarker(map: MapView, marker: Marker) {
        assertTrue(map.isShown && map.isEnabled)
        // Drawn once into an offscreen bitmap so the map's projection matches what is shown; the
        // touch point is two pixels left of the marker's projected position.
        map.draw(Canvas(Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888)))
        val at = map.projection.toPixels(marker.position, null)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.x - 2f, at.y.toFloat(), 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** [view] measured and laid out on a 480 by 4000 screen, so that a list binds the rows a test taps. */
    fun <V : View> laidOut(view: V) = view.apply {
        // Exact 480 by 4000 measure specs, so a RecyclerView gets room for many rows and binds
        // them.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
    }
}
