/*
 * Opens the features list for a student, with studentStatus 2 and id 1001, on a fixed API version,
 * and checks the status text given to three features. statusOf finds the row whose arguments hold
 * a Feature with the given name. It then creates and binds a view holder by hand for that position
 * and reads the holder's description. The result therefore does not depend on which rows the
 * RecyclerView has laid out. The expected texts are the resource strings for enabled, disabled for
 * the user, and disabled by configuration.
 */
package pl.edu.velvaro.mobilny.features

import pl.edu.velvaro.mobilny.SignedInServer
import org.junit.Rule
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.setApiVersion

@RunWith(RobolectricTestRunner::class)
class FeaturesTest {
    @get:Rule val api = SignedInServer()

    @Test
    fun eachFeatureTellsWhetherItIsOnOrWhyNot() {
        val main = ScreenHost.main()
        // A student without staff positions, on the server's version
        setApiVersion(ApiVersion("7.0.0.0-1"))
        UserModel.current = UserModel(studentStatus = 2, id = "1001")
        val host = ScreenHost.open(FeaturesFragment(), activity = main)
        val list = host.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { (list.adapter?.itemCount ?: 0) > 1 }
        val adapter = list.adapter as GenericListAdapter
        fun statusOf(name: String): String {
            // Rows that are not GenericListItemContent, or whose arguments hold no Feature, never
            // match.
            val position = adapter.items.indexOfFirst {
                ((it as? GenericListItemContent)?.arguments?.getSerializable("feature") as? Feature)?.name == name
            }
            // Binding a holder directly lets rows outside the visible area be checked too.
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            return (holder as GenericListAdapter.ContentViewHolder).item.binding.description.text.toString()
        }
        assertEquals(host.getString(R.string.feature_enabled), statusOf("Grades"))
        assertEquals(host.getString(R.string.feature_disabled_user), statusOf("Attendance"))
        assertEquals(host.getString(R.string.feature_disabled_config), statusOf("News.Wordpress"))
    }
}
