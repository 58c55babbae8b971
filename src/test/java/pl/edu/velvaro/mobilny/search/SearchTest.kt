/*
 * Tests searching against the SignedInServer backend in two ways. First through SearchFragment,
 * with the query "ow" and the students filter, following a result into the person's profile. Then
 * by calling SearchPagingSource.load directly to check how results are split into pages and how
 * the next page key is given.
 */
package pl.edu.velvaro.mobilny.search

import android.app.Application
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.paging.PagingSource
import app.search.items.SearchFilterType
import app.search.items.SearchPagingSource
import app.search.items.StudentSearchResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.callApi
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import ui.cards.StudentItemView

/** Searching people, courses and units against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchTest {
    @get:Rule
    val api = SignedInServer()

    @Test
    fun aQueryListsStudentsAndAPersonOpensTheProfile() {
        val screen = SearchFragment()
        // FILTER_TEXT supplies the opening query; changeFilter then limits the results to
        // students.
        val activity = ScreenHost.open(screen, bundleOf("FILTER_TEXT" to "ow"))
        screen.changeFilter(SearchFilterType.STUDENTS)
        fun rows() = screen.binding.recycler.children.filterIsInstance<StudentItemView>().toList()
        // Three students match "ow"; the wait ends once all three result rows are attached.
        idleUntil { rows().size == 3 }
        assertTrue(screen.mainView.isShown)
        assertEquals(setOf("Anna Nowak", "Jan Kowalski", "Ewa Lewandowska"), rows().map { it.personView.user?.fullName }.toSet())
        // Tapping the first child of a result's person view opens that person's
        // UserDisplayFragment.
        ScreenHost.tap(rows().first().personView.getChildAt(0))
        idleUntil { activity.supportFragmentManager.fragments.any { it is UserDisplayFragment } }
        assertTrue(activity.supportFragmentManager.fragments.any { it is UserDisplayFragment })
    }

    @Test
    fun resultsComeAPageAtATime() {
        val source = SearchPagingSource("ow", SearchFilterType.STUDENTS)
        // A refresh with no key and a load size of 2 returns the first two matches, with nextKey 2
        // as the start of the next page.
        val first = callApi { source.load(PagingSource.LoadParams.Refresh(null, 2, false)) }.getOrThrow() as PagingSource.LoadResult.Page
        assertEquals(2, first.data.size)
        assertEquals(2, first.nextKey)
        // Appending from key 2 returns the one remaining match out of three; a null nextKey marks
        // the end of the results.
        val second = callApi { source.load(PagingSource.LoadParams.Append(2, 2, false)) }.getOrThrow() as PagingSource.LoadResult.Page
        assertEquals(listOf("Ewa Lewandowska"), second.data.map { (it as StudentSearchResult).model.fullName })
        assertNull(second.nextKey)
    }
}
