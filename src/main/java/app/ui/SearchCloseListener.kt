/*
 * Collapses the search menu item when the SearchView closes, and returns true so SearchView skips
 * its own default close handling.
 */
package app.ui

import android.view.MenuItem
import android.widget.SearchView

class SearchCloseListener(private val item: MenuItem) : SearchView.OnCloseListener {
    override fun onClose(): Boolean {
        item.collapseActionView()
        return true
    }
}
