/*
 * Opens the order's distribution pass URL with IntentLauncher; for an order without a pass, the
 * click does nothing.
 */
package mcard

import android.view.View
import app.calendar.IntentLauncher
import databinding.MCardBinding
import pl.edu.velvaro.mobilny.entities.cards.MCardOrder

/** The pass box's button: opens the ready order's distribution pass link. */
class DownloadPassClickListener(private val order: MCardOrder, private val binding: MCardBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        order.distributionPass?.let { IntentLauncher.openUrl(binding.root.context, it) }
    }
}
