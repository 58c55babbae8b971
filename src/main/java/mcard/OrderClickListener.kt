/*
 * Copies the ready order's token to the system clipboard as plain text under the label "token". It
 * then shows the mcard_token_copied snackbar on the card screen's root, so the user sees that the
 * copy happened.
 */
package mcard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import app.calendar.FragmentNavigation
import databinding.MCardBinding
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.cards.MCardOrder

/** The token box's button: copies the ready order's token, to be typed into the mCitizen app. */
class OrderClickListener(private val order: MCardOrder, private val binding: MCardBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        val clipboard = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("token", order.token))
        FragmentNavigation.showSnackbarRes(binding.root, R.string.mcard_token_copied)
    }
}
