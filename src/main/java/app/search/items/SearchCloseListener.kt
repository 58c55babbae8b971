/*
 * Closing the search view hides the keyboard and then goes back through the host activity, if
 * there is one.
 */
package app.search.items

import app.calendar.FragmentNavigation
import android.widget.SearchView
import pl.edu.velvaro.mobilny.search.SearchFragment

class SearchCloseListener(private val fragment: SearchFragment) : SearchView.OnCloseListener {
    override fun onClose(): Boolean {
        FragmentNavigation.hideKeyboard(fragment.binding.root)
        fragment.activity?.onBackPressed()
        // Returning true tells the SearchView the close is handled, so it skips its own clearing.
        return true
    }
}
