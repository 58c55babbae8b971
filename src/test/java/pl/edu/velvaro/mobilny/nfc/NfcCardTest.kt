/*
 * Starts the main activity so that the signed-in user's data and library card are stored in
 * AppState. It then sets up NfcCardHostApduService and feeds it command APDUs directly. An ISO
 * 7816 SELECT, with class 00, instruction A4 and P1 04, is answered with the card number and
 * status 9000. It also starts NfcCardActivity, which must open without finishing. An unsupported
 * instruction gets 6D00. The second test changes the user's card id on the server so that the
 * number's first byte is 0xc8.
 */
package pl.edu.velvaro.mobilny.nfc

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.ScreenHost
import pl.edu.velvaro.mobilny.SignedInServer
import state.AppState

/** A card reader's APDUs against the library card service, with the signed-in user's data and card as MainActivity's startup keeps them. */
@RunWith(RobolectricTestRunner::class)
class NfcCardTest {
    @get:Rule
    val api = SignedInServer()

    /**
     * Formats each byte as two lowercase hex digits, a Byte's negative value being shown unsigned,
     * so 0xA4.toByte() gives "a4".
     */
    private fun ByteArray.hex() = joinToString("") { "%02x".format(it) }

    @Test
    fun aSelectIsAnsweredWithTheLibraryCardNumberAndShowsTheCardAndAnUnknownInstructionIsRefused() {
        // Clearing the cached card and card user makes the main activity's startup fetch and store
        // them again.
        AppState.remove(AppState.SessionKey.NFC_CARD)
        AppState.remove(AppState.SessionKey.NFC_CARD_USER)
        ScreenHost.main()
        val service = Robolectric.setupService(NfcCardHostApduService::class.java)

        // library card 00401234: the two leading zeros, then 401234 = 0x61f52; status 9000
        assertEquals("0000061f529000", service.processCommandApdu(byteArrayOf(0, 0xA4.toByte(), 4, 0), null).hex())
        // The SELECT has started an activity from the application, and its intent is built into
        // NfcCardActivity below.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NfcCardActivity::class.java.name, started.component?.className)
        // The card found by the user's library card id is shown.
        assertFalse(Robolectric.buildActivity(NfcCardActivity::class.java, started).setup().get().isFinishing)

        // B0 is READ BINARY, which the service refuses with the ISO 7816 status 6D00, instruction
        // not supported.
        assertEquals("6d00", service.processCommandApdu(byteArrayOf(0, 0xB0.toByte(), 0, 0), null).hex())
    }

    @Test
    fun aCardNumberWhoseFirstByteHasItsTopBitSetIsSentWithoutASignByte() {
        @Suppress("UNCHECKED_CAST")
        (api.server.db["users"] as List<MutableMap<String, Any?>>).single { it["id"] == "1001" }["library_card_id"] = "00200"
        // Only the card user is cleared, so startup reads the changed card id again.
        AppState.remove(AppState.SessionKey.NFC_CARD_USER)
        ScreenHost.main()
        val service = Robolectric.setupService(NfcCardHostApduService::class.java)

        // the two leading zeros, then 200 = 0xc8; status 9000
        assertEquals("0000c89000", service.processCommandApdu(byteArrayOf(0, 0xA4.toByte(), 4, 0), null).hex())
    }
}
