/*
 * Drives the mCard fragment inside the main activity through a revoke-then-order cycle, and reads
 * the server's mcard_orders table through orders() to confirm each step reached it. The title
 * lambda returns an empty string while the view is absent, so polling never throws. The revoke
 * action only opens a confirmation dialog, and the order stays "ready" until its positive button
 * is tapped. After that the order becomes "revoked", and the screen's action places a new order
 * stored as "pending".
 */
package pl.edu.velvaro.mobilny.evdatra

import android.app.Application
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.EnglishTexts
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil

/** The mCard screen against the replacement server: a ready card revoked after confirming, then a new one ordered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MCardScreenTest {
    @get:Rule
    val api = SignedInServer()

    @get:Rule
    val english = EnglishTexts()

    @Suppress("UNCHECKED_CAST")
    private fun orders() = (api.server.db["mcard_orders"] as List<Map<String, Any?>>).filter { it["user_id"] == "1001" }

    @Test
    fun revokeThenOrder() {
        val main = ScreenHost.main()
        // The signed-in student is a woman; the greeting below is the one for a man
        UserModel.current = UserModel.current()!!.copy(sex = "M")
        val screen = MCardFragment()
        ScreenHost.open(screen, activity = main)
        val title = { if (screen.view == null) "" else screen.binding.messageInfo.titleView.text.toString() }
        idleUntil { title() == "Your mCard is ready" }
        assertEquals("Your mCard is ready", title())
        assertTrue(screen.binding.infoSecond.findViewById<android.widget.TextView>(pl.edu.velvaro.mobilny.R.id.subtitle).text.contains("7QK2-91XM"))

        ScreenHost.tap(screen.binding.revokeInfo.actionView)
        // Before confirmation the server still holds exactly one order for the user; single()
        // fails on zero or several.
        assertEquals("ready", orders().single()["status"])
        ScreenHost.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        idleUntil { title() == "You have no mCard" }
        assertEquals("revoked", orders().single()["status"])

        ScreenHost.tap(screen.binding.messageInfo.actionView)
        idleUntil { title() == "Order placed" }
        // last() is used because the revoked order stays in the table next to the new one.
        assertEquals("pending", orders().last()["status"])
        assertTrue(screen.binding.messageInfo.findViewById<android.widget.TextView>(pl.edu.velvaro.mobilny.R.id.subtitle).text.startsWith("Thank you, sir"))
    }
}
