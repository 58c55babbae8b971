package app.search.items

import pl.edu.velvaro.mobilny.R
import app.calendar.FragmentNavigation
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import pl.edu.velvaro.mobilny.search.SearchFragment

class ErrorStateListener(private val fragment: SearchFragment) : Function1<CombinedLoadStates, Unit> {
    override fun invoke(loadStates: CombinedLoadStates) {
        // Only an Error state in append shows the message; others are ignored.
        if (loadStates.append is LoadState.Error) {
            FragmentNavigation.showMessage(fragment.binding.root, R.string.data_fetch_error)
        }
    }
}
