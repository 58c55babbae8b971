/*
 * Answers NFC reader commands while the device emulates a card. handleApdu requires the NfcCard
 * feature and a class 0 SELECT command, then derives a hexadecimal card number from the session
 * user's library card id. With a number, it launches NfcCardActivity and returns that number as
 * data. Without one, it returns success with empty data. Toasts share a throttle timestamp held in
 * the companion object.
 */
package pl.edu.velvaro.mobilny.nfc

import pl.edu.velvaro.mobilny.R
import android.content.Intent
import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import android.widget.Toast
import apdu.CommandApdu
import apdu.Instruction
import apdu.ApduResponse
import apdu.StatusWord
import state.AppState
import cards.CardInitializer
import common.AttendanceClock
import common.CardNumberFormatter
import model.UserModel
import java.math.BigInteger
import java.util.Date
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import app.calendar.GenderedStringRes
import app.calendar.Logger
import app.calendar.getGenderedString

class NfcCardHostApduService : HostApduService() {
	private lateinit var command: CommandApdu
	private val toastIntervalMillis = 1000 * 2

	companion object {
		private var lastToastTime: Date? = null
	}


	private fun handleApdu(commandApdu: ByteArray?): ByteArray {
		if (!FeaturesChecker.isEnabled(Feature.ModuleElement.EId.NfcCard)) {
			return ApduResponse(StatusWord.ERROR).toBytes()
		}

		val apduValidationResult =
			if (commandApdu == null) StatusWord.ERROR
			else try {
				command = CommandApdu(commandApdu)
				when {
					command.cls != 0 -> StatusWord.CLASS_NOT_SUPPORTED
					command.ins != Instruction.SELECT -> StatusWord.INSTRUCTION_NOT_SUPPORTED
					else -> StatusWord.SUCCESS
				}
			} catch (_: IllegalArgumentException) {
				return ApduResponse(StatusWord.ERROR).toBytes()
			}

		if (apduValidationResult != StatusWord.SUCCESS) {
			return ApduResponse(apduValidationResult).toBytes()
		}

		val currentUser = AppState.get(AppState.SessionKey.NFC_CARD_USER) as User?
		val currentCard = AppState.get(AppState.SessionKey.NFC_CARD) as Card?

		// Creates a CardInitializer through its no-argument constructor; the instance is not used further
		CardInitializer::class.java.getConstructor().newInstance()

		// Whitespace is removed, and leading zeros are split off because BigInteger drops them;
		// the rest is rewritten in base 16, so for "00123" the formatter receives "00" and "7b". A
		// non-digit or empty id throws NumberFormatException, which processCommandApdu turns into
		// ERROR.
		val cardNumberString = currentUser?.libraryCardId
			?.replace("\\s".toRegex(), "")
			?.let { mifareId ->
				val mifareIdStartingZeros = mifareId.takeWhile { it == '0' }
				val libCardId = CardNumberFormatter.format(mifareIdStartingZeros, BigInteger(mifareId).toString(16))
				libCardId
			}

		// A missing user or library card id still answers SUCCESS, with empty data; the toast text
		// is empty when there is no user.
		if (cardNumberString == null) {
			val errKey = GenderedStringRes(R.string.nfc_no_library_card_number_m, R.string.nfc_no_library_card_number_f)
			val message =
				(if (currentUser != null) getGenderedString(UserModel.fromUser(currentUser), errKey)
				else null) ?: ""
			showThrottledToast(message)

			val emptyCardId = ""
			return ApduResponse(StatusWord.SUCCESS, data = emptyCardId).toBytes()
		}

		// NEW_TASK is needed because the activity is started from a service context.
		val intent = Intent(this, NfcCardActivity::class.java)
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		intent.putExtra("CURRENT_USER", currentUser)
		intent.putExtra("NFC_CARD", currentCard)
		startActivity(intent)

		val message = resources.getString(R.string.nfc_card_data_sent)
		showThrottledToast(message)

		return ApduResponse(StatusWord.SUCCESS, data = cardNumberString).toBytes()
	}

	/**
	 * lastToastTime changes only when a toast is actually shown, so suppressed calls don't extend
	 * the quiet period.
	 */
	private fun showThrottledToast(message: String) { // skips the toast if one was shown within toastIntervalMillis
		if (lastToastTime?.let {
				AttendanceClock.nowMs() - it.time < toastIntervalMillis
			} == true) return
		lastToastTime = Date()
		Toast.makeText(this, message, Toast.LENGTH_LONG).show()
	}

	override fun onDeactivated(reason: Int) {
		Logger.log(NfcCardHostApduService::class.qualifiedName ?: "Mobile USOS", "NfcCardHostApduService deactivated", false)

	}

	/**
	 * Catches every exception so the reader always gets a response.
	 */
	override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ByteArray {
		return try {
			handleApdu(commandApdu)
		} catch (e: Exception) {
			Logger.log(
				NfcCardHostApduService::class.qualifiedName ?: "Mobile USOS",
				"Processing apdu command failed with exception: $e",
				false
			)
			ApduResponse(StatusWord.ERROR).toBytes()
		}
	}
}
