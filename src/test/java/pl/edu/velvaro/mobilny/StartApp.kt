package pl.edu.velvaro.mobilny

import android.app.Activity
import android.app.Application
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import stubs.usosapi.UsosStubServer
import java.io.File

/**
 * The program's start, as Android would run it, under Robolectric: the Application class of the
 * manifest, then the launcher activity, with the university server's stand-in (stubs/) on loopback, then each activity that the shown one starts. Each screen's
 * visible text is printed and its picture saved to target/screens. Not a test: surefire leaves it
 * out; `mvn -B test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner::class)
// MusosApplication is not in the build yet (left-out.txt): until it is, a plain Application stands in.
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val server = UsosStubServer().start()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(UsosApi.BASE_URL_PREFERENCE, server.baseUrl).commit()
        try {
            println("START server: ${server.baseUrl}")
            println("START application: ${app.javaClass.name}")
            if (!exists(APPLICATION)) println("START $APPLICATION is not in the build yet (see left-out.txt)")
            val launcher = app.packageManager.queryIntentActivities(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
            ).first().activityInfo.name
            var intent: Intent? = Intent(Intent.ACTION_MAIN).setClassName(app, launcher)
            var screen = 0
            while (intent != null && screen < MAX_SCREENS) {
                val name = intent.component!!.className
                if (!exists(name)) {
                    println("START $name is not in the build yet (see left-out.txt): the start ends here")
                    return
                }
                @Suppress("UNCHECKED_CAST")
                val controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
                settle()
                val activity = controller.get()
                screen++
                println("START screen $screen: $name")
                visibleText(activity.window.decorView).forEach { println("START   | $it") }
                save(activity, "%02d-%s".format(screen, name.substringAfterLast('.')))
                intent = shadowOf(activity).nextStartedActivity
            }
        } finally {
            server.stop()
        }
    }

    private fun settle() {
        repeat(SETTLE_ROUNDS) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(SETTLE_MILLIS)
        }
    }

    private fun visibleText(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(activity: Activity, name: String) {
        val root = activity.window.decorView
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
        const val SETTLE_ROUNDS = 20
        const val SETTLE_MILLIS = 50L
        const val WIDTH = 480
        const val HEIGHT = 800

        fun exists(name: String) = try {
            Class.forName(name, false, StartApp::class.java.classLoader); true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
