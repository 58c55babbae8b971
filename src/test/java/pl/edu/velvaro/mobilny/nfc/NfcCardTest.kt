package pl.edu.velvaro.mobilny.nfc

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.callApi
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getUserCards
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo
import pl.edu.velvaro.mobilny.usosapi.setApiVersion
import state.AppState

/** A card reader's APDUs against the library card service, with the signed-in user's data as MainActivity keeps it. */
@RunWith(RobolectricTestRunner::class)
class NfcCardTest {
    @get:Rule
    val api = SignedInServer()

    private fun ByteArray.hex() = joinToString("") { "%02x".format(it) }

    @Test
    fun aSelectIsAnsweredWithTheLibraryCardNumberAndAnUnknownInstructionIsRefused() {
        callApi { setApiVersion(getUsosApiInfo().machineVersion) }.getOrThrow()
        AppState.save(AppState.SessionKey.NFC_CARD_USER,
            callApi { getBasicUserData(listOf("student_number", "external_ids", "library_card_id"), "[400x500]") }.getOrThrow())
        AppState.save(AppState.SessionKey.NFC_CARD, callApi { getUserCards() }.getOrThrow().first())
        val service = Robolectric.setupService(NfcCardHostApduService::class.java)

        // library card 00401234: the two leading zeros, then 401234 = 0x61f52; status 9000
        assertEquals("0000061f529000", service.processCommandApdu(byteArrayOf(0, 0xA4.toByte(), 4, 0), null).hex())
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NfcCardActivity::class.java.name, started.component?.className)

        assertEquals("6d00", service.processCommandApdu(byteArrayOf(0, 0xB0.toByte(), 0, 0), null).hex())
    }
}
