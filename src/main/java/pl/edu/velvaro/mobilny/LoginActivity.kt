/*
 * Runs a two-part sign-in against UsosApi and shows the progress of each step in its own view,
 * using the statuses WAITING, IN_PROGRESS, DONE and ERROR. The first part checks the network,
 * loads the API version, gets a request token and opens the authorize page in a Custom Tab. The
 * second part starts when the browser redirects back to this activity. It exchanges the verifier
 * for an access token, saves the tokens, loads user data and opens MainActivity. Each step returns
 * a Boolean, and a step runs only if every step before it returned true. The two parts share state
 * only through UsosApi and the redirect Uri.
 */
package pl.edu.velvaro.mobilny

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.lifecycleScope
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.crashlytics.setCustomKeys
import app.calendar.ErrorDisplayStyle
import app.calendar.FragmentNavigation
import app.calendar.ThemeUtils
import databinding.LoginBinding
import kotlin.random.Random
import kotlin.random.nextULong
import kotlinx.coroutines.launch
import app.ui.listeners.LoginClickListener
import app.ui.listeners.RetryClickListener
import app.ui.listeners.showDebugInfoTask
import app.ui.listeners.SignInClickListener
import pl.edu.velvaro.mobilny.login.LoginFlowStep.Status
import pl.edu.velvaro.mobilny.notifications.MessagingService
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.apiRedirectUrl
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getOauthAccessToken
import pl.edu.velvaro.mobilny.usosapi.getOauthRequestToken
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo
import pl.edu.velvaro.mobilny.usosapi.parseOAuthTokens
import pl.edu.velvaro.mobilny.usosapi.setApiVersion
import services.SystemServices
import state.AppState

class LoginActivity : AppCompatActivity() {
    lateinit var binding: LoginBinding
    /**
     * Read from the AUTO_SIGN_IN extra. When it is true and the activity was started without
     * redirect data, the flow starts at once and the browser opens without an animation.
     */
    var autoSignIn: Boolean = false
    /**
     * Set while a redirect is being processed, so that a second redirect arriving in that window
     * is ignored.
     */
    private var handlingRedirect: Boolean = false

    companion object {
        const val DEFAULT_FLAG = 0
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Portrait is locked in code, which is why the SourceLockedOrientationActivity lint
        // warning is suppressed.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.statusBarColor = ThemeUtils.resolveThemeAttribute(context = this, attr = R.attr.mainBackground)

        // The login link and the retry button share one listener, so both start the same action.
        listOf(binding.loginLink, binding.retry).forEach {
            it.setOnClickListener(LoginClickListener(this, 0))
        }
        binding.secondActionIcon.setOnClickListener(RetryClickListener(this, 0))
        binding.firstActionIcon.setOnClickListener(SignInClickListener(this, 0))
        // A long press on the logo shows debug info. Returning true consumes the press so no
        // normal click follows.
        binding.appLogo.setOnLongClickListener {
            lifecycleScope.launch { showDebugInfoTask(this@LoginActivity) }
            true
        }
        binding.stepConnectionApi.text = getString(R.string.login_usos_api_version_header, UsosApi.baseUrl)

        // LOGIN_REASON holds a string resource id. 0 means no reason, so getString is only called
        // for a non-zero id.
        val reason = intent.getIntExtra("LOGIN_REASON", 0)
        autoSignIn = intent.getBooleanExtra("AUTO_SIGN_IN", false)
        if (reason != 0)
            binding.loginReason.text = getString(reason)

        // A launch that carries data is treated as the browser redirect. Without data, the flow
        // starts only when auto sign-in was requested.
        val data = intent.data
        if (data != null) handleRedirect(intentData = data)
        else if (autoSignIn) startLoginFlow()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A redirect delivered to an activity that already exists arrives here instead of in
        // onCreate.
        intent?.data?.let { handleRedirect(intentData = it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, the whole task is sent to the background.
        moveTaskToBack(true)
    }


    fun startLoginFlow() {
        binding.flowGroup.visibility = View.VISIBLE
        binding.retry.visibility = View.GONE

        // If the tokens are already here, this will invalidate them.
        UsosApi.clearApiTokens(this)


        // SCOPES is cast to a list of strings; when the extra is absent, UsosApi.defaultScopes is
        // used.
        val scopes = intent.getSerializableExtra("SCOPES") as List<String>?
            ?: UsosApi.defaultScopes
        // All six steps are reset to WAITING so that a retry does not show results from an earlier
        // attempt.
        listOf(
            binding.stepConnection,
            binding.stepConnectionApi,
            binding.stepRetrievingInitialToken,
            binding.stepLaunchingBrowser,
            binding.stepRetrievingSession,
            binding.stepLoadingUserData,
        ).forEach { step -> step.update(Status.WAITING) }

        lifecycleScope.launch {
            binding.stepConnection.update(Status.IN_PROGRESS)
            var canContinue = true

            val connectivityManager =
                SystemServices.get(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork)
            // The connection only counts when the active network is validated. With no active
            // network the capabilities are null, the comparison with true fails and the step shows
            // an error.
            canContinue = if (
                networkCapabilities?.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                ) == true
            ) {
                binding.stepConnection.update(Status.DONE)
                true
            } else {
                binding.stepConnection.update(
                    Status.ERROR,
                    errorMessage = getString(R.string.error_external_network))
                false
            }

            if (canContinue) canContinue = loadApiVersion()
            if (canContinue) canContinue = retrieveInitialToken(scopes)

            if (canContinue) {
                val url = UsosApi.getAuthorizeUrl()
                binding.stepLaunchingBrowser.update(Status.IN_PROGRESS)

                val flags = if (autoSignIn) {
                    listOf(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                } else {
                    emptyList()
                }

                // Use the default browser when it is a known one, otherwise the first known browser installed.
                val knownBrowsers = listOf(
                    "com.brave.browser",
                    "com.duckduckgo.mobile.android",
                    "com.opera.browser",
                    "org.mozilla.firefox",
                    "org.mozilla.fenix",
                    "org.mozilla.firefox_beta",
                    "org.mozilla.focus",
                    "org.mozilla.fennec_fdroid",
                    "com.android.chrome",
                    "com.chrome.beta",
                    "com.vivaldi.browser",
                    "com.microsoft.emmx",
                )
                // This resolves the default handler for a plain https view intent. If that handler
                // is null or not in the list, the first known browser that is installed is chosen,
                // in list order. For example, with both Firefox and Chrome installed, Firefox wins
                // because intersect keeps the order of knownBrowsers.
                var browserPackage = packageManager.resolveActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://web.example")),
                    PackageManager.MATCH_DEFAULT_ONLY
                )?.activityInfo?.packageName
                if (browserPackage !in knownBrowsers) {
                    val installedPackages =
                        packageManager.getInstalledApplications(0).map { it.packageName }
                    browserPackage = knownBrowsers.intersect(installedPackages.toSet()).firstOrNull()
                }
                canContinue = if (browserPackage != null) {
                    try {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        customTabsIntent.intent.setPackage(browserPackage)
                        // With NO_HISTORY the tab is not kept on the back stack once the user
                        // leaves it.
                        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        flags.forEach { customTabsIntent.intent.addFlags(it) }
                        customTabsIntent.intent.data = Uri.parse(url)
                        customTabsIntent.launchUrl(this@LoginActivity, Uri.parse(url))
                        true
                    } catch (e: ActivityNotFoundException) {
                        false
                    }
                } else {
                    false
                }

                // A failure here covers two cases: no known browser was found, or launching the
                // tab threw ActivityNotFoundException.
                if (!canContinue) {
                    FragmentNavigation.showError(
                        this@LoginActivity,
                        getString(R.string.login_browser_launch_failed).trimIndent(),
                        ErrorDisplayStyle.DIALOG
                    )
                }

                binding.stepLaunchingBrowser.update(
                    if (canContinue) Status.DONE else Status.ERROR)
            }

            // Retry is shown whether or not the launch worked, so the user can start over after
            // coming back from the browser.
            binding.retry.visibility = View.VISIBLE
        }
    }

    /**
     * Completes the login with the redirect that the browser sends back to the app.
     */
    private fun handleRedirect(intentData: Uri) {
        // Returns at once if a redirect is already being processed.
        synchronized(this) { if (handlingRedirect) return }

        // Only redirects with this scheme are handled; any other data is ignored.
        if (intentData.scheme != "pl.example.mobilny") return
        lifecycleScope.launch {
            synchronized(this) { handlingRedirect = true }
            // The first four steps happened before the browser opened, so they are shown as DONE
            // even when this activity instance did not run them.
            listOf(
                binding.stepConnection,
                binding.stepConnectionApi,
                binding.stepRetrievingInitialToken,
                binding.stepLaunchingBrowser,
            ).forEach { step -> step.update(Status.DONE) }
            binding.flowGroup.visibility = View.VISIBLE
            binding.retry.visibility = View.GONE

            var canContinue = completeSessionLogin(intentData)
            if (canContinue) canContinue = loadUserData()

            // The flag is cleared before the result is checked, so a later redirect can be handled
            // after a failure.
            synchronized(this) { handlingRedirect = false }
            if (!canContinue) {
                binding.retry.visibility = View.VISIBLE
                return@launch
            }

            // On success the notification channel is ensured and the app is marked as logged in.
            // MainActivity is then started with CLEAR_TOP and SINGLE_TOP and given this activity's
            // original extras, and this activity finishes.
            MessagingService.channel.ensureChannel()
            AppState.loggedIn = true
            startActivity(Intent().setClassName(this@LoginActivity, "pl.edu.velvaro.mobilny.MainActivity").apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtras(this@LoginActivity.intent)
            })
            finish()
        }
    }

    private suspend fun retrieveInitialToken(scopes: List<String>): Boolean {
        binding.stepRetrievingInitialToken.update(Status.IN_PROGRESS)

        // Any exception from the request or from parsing is caught here. It becomes the step's
        // ERROR status, with its message and an id from logLoginError.
        val result = runCatching {
            val oauthResponse = getOauthRequestToken(
                callback = apiRedirectUrl,
                scopes = scopes,
            )

            // The request token and secret are stored in UsosApi before getAuthorizeUrl is called
            // in startLoginFlow.
            val (oauthToken, oauthTokenSecret) = parseOAuthTokens(oauthResponse)
            UsosApi.setTokenParameters(oauthToken, oauthTokenSecret)
        }

        if (result.isSuccess)
            binding.stepRetrievingInitialToken.update(Status.DONE)
        result.exceptionOrNull()?.let { e ->
            binding.stepRetrievingInitialToken.update(
                Status.ERROR, errorMessage = e.message, errorId = logLoginError(e)
            )
        }
        return result.isSuccess
    }

    private suspend fun completeSessionLogin(redirect: Uri): Boolean {
        binding.stepRetrievingSession.update(Status.IN_PROGRESS)

        val result = runCatching {
            // An error query parameter in the redirect is thrown as an exception, so this step
            // ends in ERROR instead of trying the exchange.
            val errors = redirect.getQueryParameter("error")
            if (errors != null){
                throw IllegalArgumentException("Huh, got some errors in request: $errors")
            }

            // The redirect's token and verifier go into UsosApi first, because the access token
            // request reads UsosApi.verifier. The returned access token then replaces the token
            // parameters and is saved.
            UsosApi.setTokenParameters(
                oauthToken = redirect.getQueryParameter("oauth_token"),
                verifierIn = redirect.getQueryParameter("oauth_verifier"),
            )

            val oauthResponse = getOauthAccessToken(UsosApi.verifier)
            val (oauthToken, oauthTokenSecret) = parseOAuthTokens(oauthResponse)
            UsosApi.setTokenParameters(oauthToken, oauthTokenSecret)
            UsosApi.saveApiTokens(context = this@LoginActivity)
        }
        if (result.isSuccess)
            binding.stepRetrievingSession.update(Status.DONE)
        result.exceptionOrNull()?.let { e ->
            binding.stepRetrievingSession.update(Status.ERROR, errorId = logLoginError(e))
        }
        return result.isSuccess
    }

    /** Returns error ID */
    fun logLoginError(e: Throwable): String {
        // A random 64-bit unsigned value is written in base 36, which gives at most 13 characters.
        // It is set as a custom key before the exception is recorded, so the report carries the
        // same id the user sees.
        val errorId = Random.nextULong().toString(radix = 36)
        Firebase.crashlytics.setCustomKeys { key("LOGIN_ERROR_ID", errorId) }
        Firebase.crashlytics.recordException(e)
        return errorId
    }

    private suspend fun loadApiVersion(): Boolean {
        binding.stepConnectionApi.update(Status.IN_PROGRESS)

        val result = runCatching {
            // The API info is fetched and its machineVersion is handed to setApiVersion.
            setApiVersion(getUsosApiInfo().machineVersion)
        }
        if (result.isSuccess)
            binding.stepConnectionApi.update(Status.DONE)
        result.exceptionOrNull()?.let { e ->
            binding.stepConnectionApi.update(
                Status.ERROR, errorMessage = e.message, errorId = logLoginError(e)
            )
        }
        return result.isSuccess
    }

    private suspend fun loadUserData(): Boolean {
        binding.stepLoadingUserData.update(Status.IN_PROGRESS)

        // The returned user data is not kept here; only whether the call succeeded decides the
        // step's status.
        val result = runCatching { getBasicUserData() }
        if (result.isSuccess)
            binding.stepLoadingUserData.update(Status.DONE)
        result.exceptionOrNull()?.let { e ->
            binding.stepLoadingUserData.update(
                Status.ERROR, errorMessage = e.message, errorId = logLoginError(e)
            )
        }
        return result.isSuccess
    }
}
