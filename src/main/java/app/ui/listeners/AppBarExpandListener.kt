/*
 * On every back stack change, calls d(true, true, true) on the activity's app bar and finishes the
 * activity when u().D() returns zero.
 */
package app.ui.listeners

import androidx.fragment.app.FragmentManager
import pl.edu.velvaro.mobilny.MainActivity

class AppBarExpandListener(private val activity: MainActivity) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        activity.appBarLayout!!.d(true, true, true)
        if (activity.u().D() == 0) {
            activity.finish()
        }
    }
}
