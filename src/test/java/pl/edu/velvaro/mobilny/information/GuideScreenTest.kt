/*
 * Opens the guide chapter list, waits for its one-line rows, checks their titles and taps the
 * first one, which opens a CollageContentFragment in the activity. Inside the chapter it checks
 * the tab names, then taps the second tab. It waits until the chapter's child fragment manager
 * holds two fragments and picks the PageFragment whose page argument has the English title
 * "E-mail". The HTML last loaded into that page's WebView, read through its shadow, must hold the
 * e-mail text and not the student card text.
 */
package pl.edu.velvaro.mobilny.information

import android.app.Application
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemOnelineContent
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.EnglishTexts
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.idleUntil

/** The university guide against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuideScreenTest {
    @get:Rule
    val api = SignedInServer()

    @get:Rule
    val english = EnglishTexts()

    @Test
    fun aChapterShowsItsPagesAsTabsEachWithItsOwnEntries() {
        val list = GuideChaptersListFragment()
        val activity = ScreenHost.open(list)
        // rows() returns an empty list while the view, recycler or adapter is missing, so it can
        // be polled during loading.
        fun rows() = ((list.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? GenericListAdapter)?.items.orEmpty())
            .filterIsInstance<GenericListItemOnelineContent>()
        idleUntil { rows().isNotEmpty() }
        assertEquals(listOf("First steps", "Scholarships"), rows().map { it.title })
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The row's position is taken in the adapter's full item list, not the filtered one,
        // because the two differ when other item types are present.
        ScreenHost.tapRow(recycler, (recycler.adapter as GenericListAdapter).items.indexOf(rows().first()))

        fun chapter() = activity.supportFragmentManager.fragments.filterIsInstance<CollageContentFragment>().firstOrNull()
        idleUntil { (chapter()?.view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount ?: 0) > 0 }
        val tabs = chapter()!!.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // The page without entries gets no tab, and each tab shows its own page.
        assertEquals(listOf("Student card", "E-mail"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        ScreenHost.tap(tabs.getTabAt(1)!!.view)
        // Two child fragments mean the pager has created both pages.
        idleUntil { chapter()!!.childFragmentManager.fragments.size == 2 }
        val page = chapter()!!.childFragmentManager.fragments.filterIsInstance<PageFragment>()
            .single { it.requireArguments().getSerializable("TAG_PAGE").let { p -> (p as models.PageModel).title.value.en == "E-mail" } }
        // The shadow's lastLoadDataWithBaseURL stays null until loadDataWithBaseURL is called on
        // the WebView.
        idleUntil { shadowOf(page.requireView().findViewById<WebView>(R.id.page_container)).lastLoadDataWithBaseURL != null }
        val html = shadowOf(page.requireView().findViewById<WebView>(R.id.page_container)).lastLoadDataWithBaseURL.data
        // The HTML doubles as the assertion message, so a failure shows what was loaded.
        assertTrue(html, html.contains("Your mailbox") && !html.contains("How to collect your card"))
    }
}
