package app.search.items

import android.widget.TextView
import pl.edu.velvaro.mobilny.search.SearchFragment

/**
 * A callback that switches the search fragment to the filter type stored in its selection pair.
 */
class TypeSelectedAction(
    private val fragment: SearchFragment,
    private val selection: Pair<SearchFilterType, Int>
) : Function2<Int, TextView, Unit> {
    /**
     * Both call arguments are ignored, and each call applies the same stored filter type.
     */
    override fun invoke(p1: Int, p2: TextView) {
        fragment.changeFilter(selection.first)
    }
}
