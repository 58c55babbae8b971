/*
 * Clicks the revoke box's action view, so both buttons go through the same dialog and revocation.
 */
package mcard

import android.view.View
import pl.edu.velvaro.mobilny.evdatra.MCardFragment

/** The first info box's button: the same confirmed revocation as the revoke box's. */
class RevokeConfirmClickListener(private val fragment: MCardFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.binding.revokeInfo.actionView.performClick()
    }
}
