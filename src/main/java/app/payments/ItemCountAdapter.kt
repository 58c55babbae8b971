package app.payments

import j0.J_2
import j0.O_2

/**
 * The item count is set from outside through itemCount instead of being derived from data.
 */
class ItemCountAdapter(activityCallbacks: J_2) : O_2(activityCallbacks) {
    /**
     * Starts at 0, so no pages exist until a caller sets a count.
     */
    var itemCount = 0

    override fun c() = itemCount
}
