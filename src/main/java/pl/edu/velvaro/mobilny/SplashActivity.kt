/*
 * Shows the splash layout and runs the startup flow in splashActivityCoroutine on a coroutine tied
 * to the activity's lifecycle. Any exception thrown by that flow is caught and passed to
 * logExceptions.
 */
package pl.edu.velvaro.mobilny

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import core.BaseActivity
import databinding.SplashScreenBinding
import utils.resolveThemeAttribute

import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import app.ui.listeners.splashActivityCoroutine

class SplashActivity: BaseActivity() {
    lateinit var preferences: SharedPreferences
    var loaded = false
    var badApiVersion = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The preferences field is assigned before super.onCreate runs.
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        super.onCreate(savedInstanceState)
        val binding = SplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.statusBarColor = resolveThemeAttribute(androidx.appcompat.R.attr.colorPrimaryDark)

        startLoadingData()
    }

    private suspend fun Context.loadSplashData() {
        // runCatching stops a failure in the startup flow from ending the coroutine with an
        // exception; logExceptions receives the result.
        runCatching {
            login()
        }.logExceptions()
    }

    private fun startLoadingData() {
        // Launching in lifecycleScope cancels loading if the activity is destroyed.
        lifecycleScope.launch {
            loadSplashData()
        }
    }

    /** Consent, API version check, then sign-in or the main screen: [splashActivityCoroutine]. */
    private suspend fun login() = coroutineScope { splashActivityCoroutine(this@SplashActivity) }
}
