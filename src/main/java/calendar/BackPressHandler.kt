/*
 * Lets a screen veto back navigation; isBlocking just forwards to onBackPressed.
 */
package calendar

import ui.BackPressBlocker

/**
 * A screen that is asked first when the user goes back (MainActivity asks it as a
 * [BackPressBlocker]): true when it took the back press itself.
 */
interface BackPressHandler : BackPressBlocker {
    fun onBackPressed(): Boolean

    override fun isBlocking() = onBackPressed()
}
