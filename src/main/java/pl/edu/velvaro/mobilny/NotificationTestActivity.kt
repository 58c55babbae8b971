/*
 * Runs a push-notification check in order: it reaches the USOS API and records its version,
 * confirms that this device's FCM token is on the API's registered list, asks the API to send a
 * test notification with a random hex payload, then waits a minute for that payload to come back
 * as a local broadcast. Each step puts its LoginFlowStep row in progress and then done or error,
 * and the chain stops at the first step that returns false. lastMessage links the sending step,
 * the broadcast receiver and the waiting step: the receiver clears it when the matching reply
 * arrives, and the wait treats an empty value as success. A run starts in onCreate and again on
 * each button press, and the button is disabled while a run is active.
 */
package pl.edu.velvaro.mobilny

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import core.AppState
import core.BaseActivity
import databinding.NotificationTestBinding
import firebase.FirebaseUserData
import utils.formatToHexString
import utils.resolveThemeAttribute

import kotlin.random.Random
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import pl.edu.velvaro.mobilny.login.LoginFlowStep
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.getRegisteredFcmTokens
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo
import pl.edu.velvaro.mobilny.usosapi.requestTestNotification
import pl.edu.velvaro.mobilny.usosapi.setApiVersion

/**
 * Turning the test button off for the whole run stops a second click from starting an overlapping
 * sequence.
 */
private fun Button.enable() { isEnabled = true }
private fun Button.disable() { isEnabled = false }

class NotificationTestActivity : BaseActivity() {
    lateinit var binding: NotificationTestBinding
    /**
     * Holds the payload of the notification still awaiting a reply; it is empty before a send and
     * after a reply or a timeout.
     */
    var lastMessage = ""

    /**
     * Returns true only if one registered token equals the token saved with the Firebase user; an
     * exception from loading or the request is shown as the row's error message.
     */
    private suspend fun checkFcmTokenRegistered(): Boolean {
        binding.stepTestFcmTokensList.setStatus(LoginFlowStep.Status.IN_PROGRESS)

        val response = runCatching {
            val ownToken = (AppState.load(state.AppState.SessionKey.FIREBASE_USER) as FirebaseUserData?)?.fcmToken
            val tokens = getRegisteredFcmTokens()
            tokens.any { it.token == ownToken }
        }
        response.onSuccess {
            if (it)
                binding.stepTestFcmTokensList.setStatus(LoginFlowStep.Status.DONE)
            else
                binding.stepTestFcmTokensList.setStatus(LoginFlowStep.Status.ERROR, getString(R.string.token_missing_or_obsolete))
        }
        response.onFailure {
            binding.stepTestFcmTokensList.setStatus(LoginFlowStep.Status.ERROR, it.message)
        }

        // A thrown exception becomes false, so the chain in runTestSequence stops at this step.
        return response.getOrDefault(false)
    }

    private suspend fun sendTestNotification(): Boolean {
        binding.stepFcmTestNotificationSend.setStatus(LoginFlowStep.Status.IN_PROGRESS)

        val response = runCatching {
            val randomStringLength = 24
            // A fresh random payload on each run lets the receiver tell this run's reply apart
            // from an older one.
            val messageContent = Random.nextBytes(randomStringLength).formatToHexString()
            // The payload is stored before the request, so a reply that arrives quickly already
            // finds the expected value.
            lastMessage = messageContent

            requestTestNotification(lastMessage)
        }
        response.onSuccess {
            binding.stepFcmTestNotificationSend.setStatus(LoginFlowStep.Status.DONE)
            binding.stepFcmTestWaitingForReply.setStatus(LoginFlowStep.Status.IN_PROGRESS)
        }
        response.onFailure {
            binding.stepFcmTestNotificationSend.setStatus(LoginFlowStep.Status.ERROR, it.message)
        }

        return response.isSuccess
    }

    private suspend fun waitForNotificationReply(): Boolean {
        binding.stepFcmTestWaitingForReply.setStatus(LoginFlowStep.Status.IN_PROGRESS)

        // The wait always lasts the full 60 seconds, even when the reply arrives early; the result
        // is read only afterwards.
        delay(60.seconds)

        // The receiver empties lastMessage on a matching reply, so an empty value after the delay
        // means the reply arrived.
        val replyReceived = lastMessage == ""
        if (!replyReceived) {
            binding.stepFcmTestWaitingForReply.setStatus(LoginFlowStep.Status.ERROR, getString(R.string.no_api_reply_received))
            // Clearing on timeout stops a late reply from matching the old payload.
            lastMessage = ""
        }
        return replyReceived
    }

    private suspend fun checkUsosApiConnection(): Boolean {
        binding.stepConnectionApi.setStatus(LoginFlowStep.Status.IN_PROGRESS)

        val response = runCatching {
            val apiInfo = getUsosApiInfo()
            // The version reported by the API is stored here, before later calls in the chain use
            // the API.
            setApiVersion(apiInfo.machineVersion)
        }
        if (response.isSuccess) {
            binding.stepConnectionApi.setStatus(LoginFlowStep.Status.DONE)
        }
        response.onFailure {
            binding.stepConnectionApi.setStatus(LoginFlowStep.Status.ERROR, it.message)
        }
        return response.isSuccess
    }

    private suspend fun Context.runTestSequence() {
        binding.testButton.disable()

        with(this@NotificationTestActivity) {
            // The && chain runs each step only when all earlier ones returned true; the final
            // boolean is discarded.
            checkUsosApiConnection() && checkFcmTokenRegistered() && sendTestNotification() && waitForNotificationReply()
        }

        // This is reached whether the chain passes or stops early, because each step catches its
        // own exceptions.
        binding.testButton.enable()
    }

    fun startTestRun() {
        with(binding) {
            // All six rows go back to WAITING, including two that this sequence never updates.
            listOf(
                stepAppStart,
                stepFcmTokenRequest,
                stepConnectionApi,
                stepTestFcmTokensList,
                stepFcmTestNotificationSend,
                stepFcmTestWaitingForReply
            ).forEach {
                it.setStatus(LoginFlowStep.Status.WAITING)
            }
        }
        // lifecycleScope cancels the run, including the 60-second wait, when the activity is
        // destroyed.
        lifecycleScope.launch { this@NotificationTestActivity.runTestSequence() }
    }

    /**
     * On a broadcast whose "message" extra equals the pending payload, the receiver marks the wait
     * row done, shows the close button and clears lastMessage.
     */
    val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val message = intent?.getStringExtra("message")
            // A null message never matches, because lastMessage is a non-null String; before
            // sendTestNotification it is empty, and a stray broadcast is ignored.
            if (message == lastMessage) {
                binding.stepFcmTestWaitingForReply.setStatus(LoginFlowStep.Status.DONE)
                binding.close.visibility = View.VISIBLE
                lastMessage = ""
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NotificationTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.statusBarColor = resolveThemeAttribute(R.attr.colorSurface)

        binding.testButton.setOnClickListener { startTestRun() }
        binding.close.setOnClickListener { onBackPressed() }

        // The API row's label includes the base URL being tested.
        binding.stepConnectionApi.text = getString(R.string.connect_to_usos_api, UsosApi.baseUrl)
        startTestRun()
    }

    override fun onStart() {
        super.onStart()
        val eventFilter = IntentFilter("pl.edu.velvaro.mobilny.TestNotification")
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, eventFilter)
    }

    override fun onResume() {
        super.onResume()
        val eventFilter = IntentFilter("pl.edu.velvaro.mobilny.TestNotification")
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, eventFilter)
    }

    override fun onPause() {
        super.onPause()
        // While the activity is paused no receiver is registered, so a reply sent then is missed
        // and the wait reports an error.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
    }
}
