package app.ui.listeners

import android.view.KeyEvent
import android.view.View
import app.tests.ui.ToggleCardView
import pl.edu.velvaro.mobilny.NotificationTestActivity

/**
 * Click listener shared by two screens: kind 0 closes the
 * [NotificationTestActivity], any other kind selects a [ToggleCardView]
 * and reports its state.
 */
class DispatchingClickListener2(
    @JvmField val target: KeyEvent.Callback,
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Each branch casts target without a check, so a target that does not match the kind
        // throws ClassCastException.
        when (kind) {
            0 -> {
                (target as NotificationTestActivity).finish()
            }

            else -> {
                val card = target as ToggleCardView
                card.setExpanded(true)
                // The state is read after setExpanded(true), so the callback gets the state as it
                // stands once the card is expanded.
                card.onStateChange.invoke(card.state())
            }
        }
    }
}
