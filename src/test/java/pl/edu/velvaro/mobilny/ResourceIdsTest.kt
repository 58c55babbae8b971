/*
 * Robolectric checks that resource ids written as decimal literals match the generated R values.
 * They run under the app theme so that theme attributes resolve. One test inflates a layout
 * through its binding; the other compares each literal with its R constant or resolves it.
 */
package pl.edu.velvaro.mobilny

import android.app.Application
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import app.ui.binding.TestNodesBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The decimal resource ids written in the code name the resources they mean. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceIdsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun bindingInflatesTheLayoutItsIdNames() {
        val binding = TestNodesBinding.inflate(LayoutInflater.from(context), SwipeRefreshLayout(context))
        // assertSame shows that both binding properties refer to one view object.
        assertSame(binding.recyclerView, binding.swipeRecyclerView)
    }

    @Test
    fun literalIdsOfEveryTypeKeepTheirValues() {
        assertEquals("OK", context.getString(2131887047))
        assertEquals(R.layout.test_nodes, 2131492974)
        assertEquals(R.plurals.student_tests_limited_to_groups, 2131755011)
        assertEquals(R.drawable.bg_primary_button, 2131230880)
        assertEquals(R.id.confirm, 2131296549)
        val value = TypedValue()
        // resolveAttribute with resolveRefs set to true puts the final colour in data, which is
        // compared with the primary colour.
        assertTrue(context.theme.resolveAttribute(2130968888, value, true))
        assertEquals(context.getColor(R.color.primary), value.data)
    }
}
