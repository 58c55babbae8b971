/*
 * Opens mo_open_more_url through IntentLauncher when invoked; like the download box's link, it
 * needs the fragment to be attached.
 */
package listeners

import app.calendar.IntentLauncher
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.evdatra.EvdaTraFragment

/** "See more" under the open-the-app box: the page about the student card in the mCitizen app. */
class OnSecondInfoClick(private val fragment: EvdaTraFragment) : () -> Unit {
    override fun invoke() {
        IntentLauncher.openUrl(fragment.requireContext(), fragment.getString(R.string.mo_open_more_url))
    }
}
