/*
 * List screen for the user's eID codes. It builds one labeled code per identifier from the loaded
 * MyEIdModel, drops the missing ones, and shows the rest through EIdAdapter with search turned off
 * and the header turned on.
 */
package pl.edu.velvaro.mobilny.eID

import adapters.EIdAdapter
import androidx.core.os.bundleOf
import app.eid.EidCode
import app.eid.MyEIdModel
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class MyEIdFragment : UsosListFragment<EIdViewModel, MyEIdModel>(EIdViewModel::class) {
    override val titleResId = R.string.myEId
    override val checkedItemId = R.id.nav_eid
    override val emptyMessageRes = R.string.list_is_empty
    override val searchHintRes = 0
    override fun isSearchEnabled() = false
    override fun isHeaderEnabled() = true

    override fun createAdapter(elements: List<ListItem>) = EIdAdapter(elements)

    override fun buildElements(model: MyEIdModel): List<ListItem> {
        val user = (model as MyEIdModel).user

        val codes = arrayOf(
                EidCode(getString(R.string.student_number), user.studentNumber),
                EidCode(getString(R.string.osId), user.id?.takeIf {
                    FeaturesChecker.isEnabled(Feature.ModuleElement.EId.OsId)
                }),
                EidCode(getString(R.string.orcid), user.externalIds?.orcid),
                EidCode(getString(R.string.pbn_id), user.externalIds?.pbnId),
                EidCode(getString(R.string.library_card_id), user.libraryCardId)
        )

        // An item is kept only when both its title and its displayCode are non-null. Each kept
        // code reaches the adapter inside the item's arguments under LIST_ITEM, with the item's
        // text fields left empty.
        return codes
                .filterNot { listOf(it.title, it.displayCode).any { value -> value == null } }
                .map { GenericListItemContent("", "", null, arguments = bundleOf("LIST_ITEM" to it)) }
    }
}
