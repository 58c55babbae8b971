/*
 * Shows the NFC card screen only when the launching intent carries both a User under CURRENT_USER
 * and a Card under NFC_CARD, and finishes at once otherwise.
 */
package pl.edu.velvaro.mobilny.nfc

import pl.edu.velvaro.mobilny.R
import android.os.Bundle
import app.ui.ThemedActivity
import java.util.Timer
import kotlin.concurrent.schedule
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User

class NfcCardActivity : ThemedActivity() {

	private val closeDelayMillis = 4000L

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_nfc_card)

		if (intent.getSerializableExtra("CURRENT_USER") as? User == null ||
			intent.getSerializableExtra("NFC_CARD") as? Card == null) {
			finish()
		}
	}

	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)
		// Closes the screen by itself 4000 ms after creation completes, from a non-daemon timer
		// thread.
		Timer("close", false).schedule(closeDelayMillis) {
			finish()
		}
	}
}
