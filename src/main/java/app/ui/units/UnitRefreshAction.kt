/*
 * When invoked, redisplays the fragment's current unit details from its view model, and does
 * nothing if no details are loaded yet.
 */
package app.ui.units

import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.units.UnitViewModel

class UnitRefreshAction(private val unitFragment : UnitFragment) : () -> Unit {
    override fun invoke() {
        val data = (unitFragment.viewModel as UnitViewModel).unitDetails.getValue()
        if (data != null) {
            unitFragment.displayUnit(data)
        }
    }
}
