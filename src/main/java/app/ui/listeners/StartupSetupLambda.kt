/*
 * Runs the startup sequence of API calls for the signed-in user, then sets activity flags and menu
 * visibility from the results. All steps run in order inside one try block, so a failing call
 * skips every later step. An authentication error logs out; any other API error shows a toast and
 * still refreshes the menu.
 */
package app.ui.listeners

import android.widget.Toast
import app.calendar.HashUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ui.AppState
import model.UserModel
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.guide.Chapter
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getUniversityGuide
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo
import pl.edu.velvaro.mobilny.usosapi.setApiVersion

suspend fun MainActivity.startupSetup() {
    try {
        // Pobierz wersję API i zapisz globalnie
        val usosApiInfo = getUsosApiInfo()
        setApiVersion(usosApiInfo.machineVersion)

        // Pobierz dane użytkownika (z library_card_id jeśli NFC włączone)
        val nfcEnabled = FeaturesChecker.isEnabled(Feature.ModuleElement.EId.NfcCard)
        // The library card ID is requested only when the NFC card feature is on, matching the
        // later barcode lookup that runs under the same flag.
        val userData =
            if (nfcEnabled) getBasicUserData(listOf("library_card_id"))
            else getBasicUserData()

        val userId = userData.id!!
        sendFcmToken(userId)

        // Sprawdzenie obsługi m-kart
        val callResult = runCatching {
            getUsosApiInfo(Installation.Selector.mcardsSupport)
        }.getOrNull()
        mCitizenEnabled = callResult?.mcardsSupport == true

        // Aktualizacja modelu i globalnych flag
        UserModel.instance = UserModel.fromUser(userData)
        AppState.update(UserModel.instance, UserModel.key)

        // Ustaw zahaszowany identyfikator użytkownika
        FirebaseCrashlytics.getInstance().setUserId(
            HashUtils.hashString("${UserModel.current()?.universityId}-${UsosApi.baseUrl}")
        )

        // Sprawdzenie przewodnika
        val guide = getUniversityGuide(Chapter.Selector.id)
        // Useful info is enabled only when the guide returns at least one chapter; null or empty
        // disables it.
        usefulInfoEnabled = !guide.isNullOrEmpty()

        // Sprawdzenie karty NFC
        if (nfcEnabled) {
            val cardId = userData.libraryCardId
            loadUserByBarcode(cardId)
        }

        saveNfcData()

        updateMenuVisibility()
        requestNotificationPermission()

    } catch (e: ApiAuthenticationException) {
        logout()
    } catch (e: ApiException) {
        // Falls back to a generic error text when the exception carries no message.
        val message = e.message ?: getString(R.string.error_unknown_error)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        updateMenuVisibility()
    }
}
