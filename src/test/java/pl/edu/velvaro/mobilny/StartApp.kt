/*
 * Walks the app's start screen by screen under Robolectric against a local stub server. It begins
 * with the manifest's launcher activity, then follows each activity the shown one starts, up to
 * ten. Browser intents go to TestDevice, which returns the redirect intent; intents with no
 * component are skipped; an intent for the activity already shown is delivered as a new intent.
 * After each screen settles, its visible text is printed and a PNG is saved. On the login screen
 * the sign-in link is tapped once if nothing else was started.
 */
package pl.edu.velvaro.mobilny

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import org.robolectric.annotation.GraphicsMode
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import stubs.usosapi.UsosStubServer
import java.io.File

/**
 * The program's start, as Android would run it, under Robolectric: the Application class of the
 * manifest, then the launcher activity, with the university server's stand-in (stubs/) on loopback, then each activity that the shown one starts. Each screen's
 * visible text is printed and its picture saved to target/screens. A dialog is printed and
 * answered with its negative button; on the sign-in screen the user taps Sign in, and the browser's
 * part (the authorize page, which redirects back to the app) is done by [TestDevice]. Not a test: surefire leaves it
 * out; `mvn -B test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Started before the base URL is stored, and stopped in finally however the walk ends.
        val server = UsosStubServer().start()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(UsosApi.BASE_URL_PREFERENCE, server.baseUrl).commit()
        try {
            println("START server: ${server.baseUrl}")
            println("START application: ${app.javaClass.name}")
            if (!exists(APPLICATION)) println("START $APPLICATION is not in the build yet (see left-out.txt)")
            // The first activity that answers a launcher MAIN intent in this package, as a home
            // screen would pick it.
            val launcher = app.packageManager.queryIntentActivities(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
            ).first().activityInfo.name
            TestDevice.online(app)
            TestDevice.installBrowser(app)
            if (exists(MESSAGING_SERVICE)) FirebaseMessaging.getInstance().receiveFrom(server)
            var intent: Intent? = Intent(Intent.ACTION_MAIN).setClassName(app, launcher)
            var controller: ActivityController<Activity>? = null
            var screen = 0
            // Stops when no activity was started or after MAX_SCREENS shown screens; each turn of
            // the loop handles one intent.
            while (intent != null && screen < MAX_SCREENS) {
                // Browser intents are not counted as screens; browse gives the intent the redirect
                // leads to.
                if (TestDevice.isBrowser(intent)) {
                    println("START browser: ${intent.data}")
                    intent = TestDevice.browse(app, intent.data.toString())
                    println("START   redirected to ${intent.data}")
                    continue
                }
                if (intent.component == null) {
                    // A system screen, such as the notification permission request: left unanswered
                    println("START system screen: ${intent.action}")
                    intent = controller?.let { shadowOf(it.get()).nextStartedActivity }
                    continue
                }
                val name = intent.component!!.className
                // A class that cannot be loaded ends the walk after its name is printed.
                if (!exists(name)) {
                    println("START $name is not in the build yet (see left-out.txt): the start ends here")
                    return
                }
                val current = controller?.get()
                // If the same class is still running and not finishing, the intent goes to it
                // through newIntent rather than to a second instance.
                if (current != null && current.javaClass.name == name && !current.isFinishing) {
                    controller!!.newIntent(intent)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
                }
                settle()
                val activity = controller!!.get()
                screen++
                show(activity, screen, name)
                intent = shadowOf(activity).nextStartedActivity
                // Only if the login screen started nothing on its own and shows its link; after
                // one tap, the next start is read again.
                if (intent == null && activity is LoginActivity && activity.binding.loginLink.visibility == View.VISIBLE) {
                    println("START   the user taps ${activity.binding.loginLink.text}")
                    ScreenHost.tap(activity.binding.loginLink)
                    settle()
                    screen++
                    show(activity, screen, name)
                    intent = shadowOf(activity).nextStartedActivity
                }
            }
        } finally {
            server.stop()
        }
    }

    private fun show(activity: Activity, screen: Int, name: String) {
        println("START screen $screen: $name")
        visibleText(activity.window.decorView).forEach { println("START   | $it") }
        // Files are named by two-digit screen number and simple class name, e.g. screen 3 of
        // pl.a.LoginActivity gives 03-LoginActivity.png.
        save(activity, "%02d-%s".format(screen, name.substringAfterLast('.')))
    }

    /** Runs the main looper (and its clock, for delays) while the app's background work goes on. */
    private fun settle() {
        // 40 rounds, each advancing the looper's clock 200 ms and sleeping 50 ms of real time for
        // background threads: 8 s of clock and about 2 s of wall time.
        repeat(SETTLE_ROUNDS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SETTLE_CLOCK_MILLIS))
            answerDialog()
            Thread.sleep(SETTLE_MILLIS)
        }
    }

    private fun answerDialog() {
        // Only the latest dialog, and only while it is showing; otherwise nothing is done.
        val dialog: Dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return
        println("START   dialog:")
        visibleText(dialog.window!!.decorView).forEach { println("START   | $it") }
        // The negative button first, then the positive: the first that exists and is visible is
        // used; with neither, the dialog is dismissed.
        val button = listOf(android.R.id.button2, android.R.id.button1)
            .mapNotNull { dialog.findViewById<View>(it) }.firstOrNull { it.visibility == View.VISIBLE }
        println("START   answered: ${(button as? TextView)?.text}")
        if (button != null) ScreenHost.tap(button) else dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A hidden view hides its whole subtree, blank texts are dropped, and other views contribute
     * nothing.
     */
    private fun visibleText(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(activity: Activity, name: String) {
        val root = activity.window.decorView
        // Measured and laid out exactly at 480 by 800 before drawing, so every screen's picture
        // has the same size.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, WIDTH, HEIGHT)
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("START   saved ${file.path}")
    }

    companion object {
        const val APPLICATION = "pl.edu.velvaro.mobilny.MusosApplication"
        const val MAX_SCREENS = 10
        const val MESSAGING_SERVICE = "pl.edu.velvaro.mobilny.notifications.MessagingService"
        const val SETTLE_ROUNDS = 40
        const val SETTLE_MILLIS = 50L
        const val SETTLE_CLOCK_MILLIS = 200L
        const val WIDTH = 480
        const val HEIGHT = 800

        /**
         * Passing false for initialize loads the class without running its static initializers;
         * only ClassNotFoundException gives false, and other errors propagate.
         */
        fun exists(name: String) = try {
            Class.forName(name, false, StartApp::class.java.classLoader); true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
