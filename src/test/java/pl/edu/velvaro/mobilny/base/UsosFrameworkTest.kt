/*
 * Covers three rules that every screen relies on, each through a small subclass defined below. The
 * model cache is reused while it is young and reloaded once it is old. An authentication failure
 * while loading starts LoginActivity with the default scopes. The list filter keeps the section
 * header of each matching row and drops sections with no match. The view models only count loads,
 * throw, or return an empty model, so the outcome depends only on the framework's own logic.
 */
package pl.edu.velvaro.mobilny.base

import pl.edu.velvaro.mobilny.SignedInServer
import org.junit.Rule
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import app.ui.EmptyModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import state.AppState
import java.util.Date

/** The rules the screens rest on: the model cache, the login request, and the list filter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsosFrameworkTest {
    /**
     * SignedInServer stands in for a signed-in session for every test in the class.
     */
    @get:Rule val api = SignedInServer()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun cachedModelIsReusedWithinItsAgeAndReloadedAfterIt() {
        val viewModel = CountingViewModel(Bundle())
        val name = viewModel.getViewModelName()
        // A model saved four minutes ago is reused, while one saved six minutes ago is reloaded,
        // so the cache's age limit lies between these two.
        val fourMinutesOld = EmptyModel(Date().time - 4 * 60 * 1000L)
        AppState.save(name, fourMinutesOld)
        viewModel.loadModel(viewModel.modelData)
        idle()
        // assertSame requires the exact stored instance, proving no copy or reload was made.
        assertSame(fourMinutesOld, viewModel.modelData.value)
        assertEquals(0, viewModel.remoteLoads)

        val sixMinutesOld = EmptyModel(Date().time - 6 * 60 * 1000L)
        AppState.save(name, sixMinutesOld)
        viewModel.loadModel(viewModel.modelData)
        idle()
        assertEquals(1, viewModel.remoteLoads)
        assertNotSame(sixMinutesOld, viewModel.modelData.value)
        // The freshly loaded model replaces the old one in AppState under the same view-model
        // name.
        assertSame(viewModel.modelData.value, AppState.load(name))
    }

    @Test
    fun authenticationErrorAsksForLogin() {
        // RefusedViewModel always throws ApiAuthenticationException, so opening the screen must
        // start the login activity rather than show an error.
        val activity = ScreenHost.open(RefusedScreen())
        val login = shadowOf(activity).nextStartedActivity
        assertEquals("pl.edu.velvaro.mobilny.LoginActivity", login.component?.className)
        assertEquals(UsosApi.defaultScopes, login.getSerializableExtra("SCOPES"))
    }

    @Test
    fun filterKeepsTheSectionHeadersOfMatchingRows() {
        // The filter "CHER" matches "cherry" despite the difference in case; "Pome fruit" has no
        // matching row, so it is dropped along with apple and pear.
        val activity = ScreenHost.open(FruitListScreen().apply { filterText = "CHER" })
        val adapter = activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as GenericListAdapter
        // Sections map to their titles and content rows to their titles; any other item type is
        // skipped by mapNotNull.
        val shown = adapter.values.mapNotNull {
            (it as? GenericListItemSection)?.sectionTitle ?: (it as? GenericListItemContent)?.title
        }
        assertEquals(listOf("Stone fruit", "cherry"), shown)
    }
}

/**
 * Caching is on and each remote load bumps remoteLoads, so the counter shows whether the cache was
 * used or bypassed.
 */
class CountingViewModel(arguments: Bundle) : UsosViewModel<EmptyModel>(arguments) {
    var remoteLoads = 0

    override fun isCachingEnabled() = true

    override suspend fun loadRemoteModel() = EmptyModel().also { remoteLoads++ }
}

/**
 * With caching off, every load goes remote and fails with an authentication error.
 */
class RefusedViewModel(arguments: Bundle) : UsosViewModel<EmptyModel>(arguments) {
    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel(): EmptyModel = throw ApiAuthenticationException(null, inner = Exception())
}

/**
 * A minimal screen: a bare View and nothing to bind, so only the framework's error handling runs.
 */
class RefusedScreen : UsosFragment<RefusedViewModel, EmptyModel>(RefusedViewModel::class) {
    override fun createMainView(inflater: LayoutInflater, swipeRefresh: SwipeRefreshLayout, savedInstance: Bundle?) =
        View(inflater.context)

    override fun bindModel(model: EmptyModel) = Unit
}

class FruitViewModel(arguments: Bundle) : UsosViewModel<EmptyModel>(arguments) {
    override fun isCachingEnabled() = false

    override suspend fun loadRemoteModel() = EmptyModel()
}

class FruitListScreen : UsosListFragment<FruitViewModel, EmptyModel>(FruitViewModel::class) {
    override val emptyMessageRes = R.string.app_name

    /**
     * Each content row points at its section through header, which is what lets the filter keep a
     * section whose rows match.
     */
    override fun buildElements(model: EmptyModel): List<ListItem> {
        val pome = GenericListItemSection("Pome fruit")
        val stone = GenericListItemSection("Stone fruit")
        return listOf(
            pome,
            GenericListItemContent("apple", "", arguments = Bundle(), header = pome),
            GenericListItemContent("pear", "", arguments = Bundle(), header = pome),
            stone,
            GenericListItemContent("cherry", "", arguments = Bundle(), header = stone),
            GenericListItemContent("plum", "", arguments = Bundle(), header = stone),
        )
    }
}
