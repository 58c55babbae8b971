/*
 * Shows the loaded FeaturesModel as one list in two headed groups, the installed modules followed
 * by the installed module elements, with refresh and search turned off. Each list item carries its
 * feature value in its arguments bundle under "feature", and the adapter receives the items
 * together with the current user.
 */
package pl.edu.velvaro.mobilny.features

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListItemContent
import app.genericlist.GenericListItemSection
import app.genericlist.ListItem
import model.UserModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import featurelist.FeaturesAdapter
import featuremodel.FeaturesModel

class FeaturesFragment :
        UsosListFragment<FeaturesViewModel, FeaturesModel>(FeaturesViewModel::class) {

    override fun isRefreshEnabled() = false
    override val titleResId = R.string.features_title
    override val checkedItemId = R.id.nav_wip

    override fun isSearchEnabled() = false
    override val searchHintRes: Int = 0

    override val emptyMessageRes = R.string.features_empty_results

    /**
     * Each entry gets empty text and its feature in the bundle, tagged with its group's section as
     * header; the result holds all modules first, then all module elements, each group in the
     * model's order.
     */
    override fun buildElements(model: FeaturesModel): List<ListItem> {
        val modulesList = GenericListItemSection(requireContext().getString(R.string.modules_installed_text))
        val list = model.modules.map { f ->
            GenericListItemContent("", "", arguments = bundleOf("feature" to f), header = modulesList) }

        val moduleList = GenericListItemSection(requireContext().getString(R.string.module_elements_installed_text))
        val modulelist = model.moduleElements.map { f ->
            GenericListItemContent("", "", arguments = bundleOf("feature" to f), header = moduleList) }

        return list + modulelist
    }

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> =
        FeaturesAdapter(elements, UserModel.current())
}
