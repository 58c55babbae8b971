/*
 * Opens the eID fragment against the signed-in test server, waits for its list to fill, and reads
 * the CodeCardView children from the laid-out RecyclerView. It checks the card titles in order. It
 * then taps the first card's toggle to show its details and code, and taps its action to raise an
 * alert titled with the card's name.
 */
package pl.edu.velvaro.mobilny.eID

import android.app.AlertDialog
import android.app.Application
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.eid.CodeCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil

/** The eID screen lists the user's identifiers from the server; a card opens to its code and draws it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyEIdTest {
    @get:Rule val api = SignedInServer()

    @Test
    fun identifiersListedAndACardShowsItsCode() {
        val activity = ScreenHost.open(MyEIdFragment())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows arrive asynchronously from the server, so the test idles until there are more than
        // two; a missing adapter counts as zero.
        idleUntil { (list.adapter?.itemCount ?: 0) > 2 }
        val cards = ScreenHost.laidOut(list).children.filterIsInstance<CodeCardView>().toList()
        // The person id is off in the configuration; the other four identifiers are filled.
        assertEquals(listOf("Student number", "ORCID", "PBN id", "Library card"), cards.map { it.titleView.text.toString() })

        val card = cards.first()
        ScreenHost.tap(card.toggleView)
        assertEquals(View.VISIBLE, card.details.visibility)
        assertEquals("401234", card.codeView.text.toString())
        // The bang fails the test with a NullPointerException if the card has no bound item.
        assertTrue(card.item!!.stateOpen)
        ScreenHost.tap(card.actionView)
        // The latest dialog shown is cast to the framework AlertDialog, and its shadow's title
        // must match the first card's title.
        assertEquals("Student number", (ShadowDialog.getLatestDialog() as AlertDialog).let { org.robolectric.Shadows.shadowOf(it).title.toString() })
    }
}
