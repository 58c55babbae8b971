/*
 * Shows a confirmation dialog. Only the positive button launches revokeMCardAndShow in the
 * fragment's lifecycle scope; cancel just closes the dialog.
 */
package mcard

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.cards.MCardOrder
import pl.edu.velvaro.mobilny.evdatra.MCardFragment

/** The revoke box's button: asks for confirmation, then revokes [order]. */
class RevokeClickListener(private val fragment: MCardFragment, private val order: MCardOrder?) : View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.revoke_mcard_title)
            .setMessage(R.string.revoke_mcard_body)
            .setPositiveButton(R.string.revoke_mcard_confirm) { _, _ ->
                fragment.lifecycleScope.launch { MCardFragment.revokeMCardAndShow(fragment, order?.orderId.orEmpty()) }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
