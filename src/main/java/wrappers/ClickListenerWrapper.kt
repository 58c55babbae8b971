package wrappers

import android.view.View

/** Hands a click to [listener]; [kind] 0 is the plain hand-over, the only kind in use. */
class ClickListenerWrapper(
    private val listener: View.OnClickListener,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> listener.onClick(v)
        }
    }
}
