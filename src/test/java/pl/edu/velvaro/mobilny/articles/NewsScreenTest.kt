/*
 * Opens ArticlesListFragment through ScreenHost, with the SignedInServer and EnglishTexts rules in
 * force. The test checks the titles held by the list's adapter, how the filter buttons narrow
 * them, and the pager that a tapped row opens. Everything asynchronous is waited on with
 * idleUntil. The lookups are written as functions so each check queries the current views and
 * fragments again, both after back navigation and after a screen opened on top.
 */
package pl.edu.velvaro.mobilny.articles

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.EnglishTexts
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion
import pl.edu.velvaro.mobilny.idleUntil
import state.AppState

/** The news list against the replacement server: its filters, and an article opened in the pager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewsScreenTest {
    @get:Rule
    val api = SignedInServer()

    @get:Rule
    val english = EnglishTexts()

    @Test
    fun filtersThenAnArticleInThePager() {
        // The server's version, as the app keeps it after signing in (the news feature needs 6.4)
        AppState.save(AppState.SessionKey.API_VERSION, ApiVersion("7.0.3.0-1"))
        val list = ArticlesListFragment()
        val activity = ScreenHost.open(list)
        // A lambda, so each use looks up the fragment's current view instead of keeping one
        // RecyclerView.
        val recycler = { list.requireView().findViewById<RecyclerView>(R.id.recycler_view) }
        // Gives an empty list until the adapter is a GenericListAdapter. Items that are not
        // GenericListItemContent are skipped, so only article titles count.
        fun titles() = ((recycler().adapter as? GenericListAdapter)?.items.orEmpty())
            .filterIsInstance<GenericListItemContent>().map { it.title }
        idleUntil { titles().isNotEmpty() }
        assertEquals(listOf("A new computer lab", "University open days", "Physics seminar"), titles())

        // The filter buttons are the children of items_container, tapped by index.
        val filters = list.binding.selectorView.findViewById<LinearLayout>(R.id.items_container)
        ScreenHost.tap(filters.getChildAt(2))
        // The signed-in user works at the Faculty of Mathematics and Computer Science
        assertEquals(listOf("A new computer lab"), titles())
        // Child 1 leaves the other two articles, in the same order as the unfiltered list.
        ScreenHost.tap(filters.getChildAt(1))
        assertEquals(listOf("University open days", "Physics seminar"), titles())

        // A row without an image (a plain row) opens the pager on its own article
        recycler().measure(0, 0)
        recycler().layout(0, 0, 480, 800)
        // After the second filter, position 1 is the second of the two remaining titles, the one
        // article() looks for by default.
        ScreenHost.tap(recycler().findViewHolderForAdapterPosition(1)!!.itemView)
        fun wrapper() = activity.supportFragmentManager.fragments.filterIsInstance<ArticleWrapperFragment>().firstOrNull()
        // A ViewPager keeps the pages next to the current one alive too, so the article is picked
        // by its shown title, not by its position.
        fun article(title: String = "Physics seminar") = wrapper()?.childFragmentManager?.fragments?.filterIsInstance<ArticleFragment>()
            ?.firstOrNull { it.view?.findViewById<TextView>(R.id.article_title)?.text?.toString() == title }
        idleUntil { article() != null }
        // The pager opens at the same index the row had in the filtered list.
        assertEquals(1, wrapper()!!.requireView().findViewById<ViewPager>(R.id.vpPager).currentItem)
        val lead = article()!!.requireView().findViewById<TextView>(R.id.lead)
        assertEquals("A seminar on Wednesday.", lead.text.toString().trim())
        assertEquals(View.GONE, article()!!.requireView().findViewById<View>(R.id.info).visibility)

        // An article whose event has a place shows it: building, room, the map shortcut and one marker on its map
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        ScreenHost.tapRow(recycler(), 0)
        // Defined once so the same checks can run after the first opening and again after
        // returning.
        fun showsItsPlace() {
            idleUntil { article("University open days")?.view?.isShown == true }
            val page = article("University open days")!!.requireView()
            assertEquals("Main Building", page.findViewById<TextView>(R.id.buildingText).text.toString())
            assertEquals("Aula", page.findViewById<TextView>(R.id.roomText).text.toString())
            assertTrue(page.findViewById<View>(R.id.mapButton).isShown && page.findViewById<View>(R.id.map).isShown)
            val map = page.findViewById<ViewGroup>(R.id.map).children.single() as MapView
            // Markers are added to the map after the page is shown, so the test waits for a
            // non-empty overlay list before comparing positions.
            idleUntil { map.overlays.isNotEmpty() }
            assertEquals(listOf(GeoPoint(52.2403, 21.0185)), map.overlays.filterIsInstance<Marker>().map { it.position })
        }
        showsItsPlace()
        // Back onto the article from a screen opened over it shows the same again
        ScreenHost.tapMenuItem(activity, R.id.searchItem)
        shadowOf(Looper.getMainLooper()).idle()
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        showsItsPlace()
    }
}
