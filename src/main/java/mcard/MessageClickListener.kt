/*
 * Launches orderMCardAndShow in the fragment's lifecycle scope, so the call is cancelled if the
 * fragment is destroyed.
 */
package mcard

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.evdatra.MCardFragment

/** The status box's button: orders a new mCard. */
class MessageClickListener(private val fragment: MCardFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.lifecycleScope.launch { MCardFragment.orderMCardAndShow(fragment) }
    }
}
