/*
 * Passes the whole current text of a search field to the building fragment's filterRooms on each
 * change, so the room list is filtered again on every keystroke, and the before and after
 * callbacks do nothing.
 */
package app.buildings.rooms

import android.text.Editable
import android.text.TextWatcher
import pl.edu.velvaro.mobilny.buildings.BuildingFragment

class SearchTextWatcher(
    private val fragment: BuildingFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        val searchText = s.toString()
        fragment.filterRooms(searchText)
    }

    override fun afterTextChanged(s: Editable?) {}
}
