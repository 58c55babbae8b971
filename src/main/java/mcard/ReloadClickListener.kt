/*
 * Click listener that refreshes the card screen by calling its reload.
 */
package mcard

import android.view.View
import pl.edu.velvaro.mobilny.evdatra.MCardFragment

class ReloadClickListener(private val fragment: MCardFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.reload()
}
