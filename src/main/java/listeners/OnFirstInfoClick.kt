/*
 * A no-argument callback that opens mo_download_more_url through IntentLauncher; the fragment must
 * still be attached when it runs.
 */
package listeners

import app.calendar.IntentLauncher
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.evdatra.EvdaTraFragment

/** "See more" under the download box: the page about getting the mCitizen app. */
class OnFirstInfoClick(private val fragment: EvdaTraFragment) : () -> Unit {
    override fun invoke() {
        IntentLauncher.openUrl(fragment.requireContext(), fragment.getString(R.string.mo_download_more_url))
    }
}
