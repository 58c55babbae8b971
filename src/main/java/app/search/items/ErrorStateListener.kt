package app.search.items

import app.calendar.FragmentNavigation
import q0.J_2
import q0.q_2
import pl.edu.velvaro.mobilny.search.SearchFragment

class ErrorStateListener(private val fragment: SearchFragment) : Function1<q_2, Unit> {
    override fun invoke(loadStates: q_2) {
        // Only an a_2 state in c shows the message; others are ignored.
        if (loadStates.c is J_2.a_2) {
            FragmentNavigation.showMessage(fragment.binding.root, 2131886922)
        }
    }
}
