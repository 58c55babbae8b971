/*
 * Binds the feature list. A content row whose arguments hold a Feature under "feature" shows the
 * feature's name, plus a status line picked from FeaturesChecker.whyIsDisabled for that feature
 * and the adapter's user, which may be null. Every other row is bound by GenericListAdapter.
 */
package featurelist

import androidx.recyclerview.widget.RecyclerView
import app.genericlist.GenericListAdapter
import app.genericlist.GenericListItemContent
import app.genericlist.ListItem
import model.UserModel
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker.DisabledReason

/** Each feature row tells its name and whether it is on for [user], or why not. */
class FeaturesAdapter(elements: List<ListItem>, private val user: UserModel?) : GenericListAdapter(elements) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val feature = (values[position] as? GenericListItemContent)?.arguments?.getSerializable("feature") as? Feature
        // Header rows, holders of other kinds, and content rows with no Feature all fall back to
        // the generic binding.
        if (holder !is ContentViewHolder || feature == null) return super.onBindViewHolder(holder, position)
        val context = holder.item.context
        holder.item.binding.title.text = feature.name
        holder.item.binding.description.text = when (FeaturesChecker.whyIsDisabled(feature, user)) {
            DisabledReason.ENABLED -> context.getString(R.string.feature_enabled)
            DisabledReason.CONFIG -> context.getString(R.string.feature_disabled_config)
            // The API-version text is filled in with the feature's minimum API version.
            DisabledReason.API_VERSION -> context.getString(R.string.feature_disabled_api_version, feature.minApiVersion.version)
            DisabledReason.USER -> context.getString(R.string.feature_disabled_user)
        }
        holder.item.setSecondaryText(null)
    }
}
