package ui

import android.view.View

/** A click that runs [callback] (kind 1: a dashboard section's action button or protocol row). */
class CallbackClickListener(private val callback: () -> Unit, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> callback()
        }
    }
}
