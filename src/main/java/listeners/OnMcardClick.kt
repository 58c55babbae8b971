/*
 * Adds a fresh MCardFragment through FragmentNavigation's defaults to the info fragment's parent
 * manager, so each click builds a new card screen.
 */
package listeners

import android.view.View
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.evdatra.EvdaTraFragment
import pl.edu.velvaro.mobilny.evdatra.MCardFragment

/** The "My mCard" row: opens the card screen over the info page. */
class OnMcardClick(private val fragment: EvdaTraFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        FragmentNavigation.addFragmentWithDefaults(MCardFragment(), fragment.parentFragmentManager)
    }
}
