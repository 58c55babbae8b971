package calendar

import ui.BuildingClickListener

/**
 * A screen that is asked first when the user goes back (MainActivity asks it as a
 * [BuildingClickListener]): true when it took the back press itself.
 */
interface BackPressHandler : BuildingClickListener {
    fun onBackPressed(): Boolean

    override fun isBlocking() = onBackPressed()
}
