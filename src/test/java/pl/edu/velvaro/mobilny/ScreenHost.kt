package pl.edu.velvaro.mobilny

import android.os.Bundle
import android.os.Looper
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import app.calendar.FragmentNavigation
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Hosts a screen as MainActivity does, without its startup: the app theme, the
 * toolbar R.id.toolBar as the support action bar, and the fragment container
 * R.id.fragmentContainerView that FragmentNavigation puts screens in.
 */
class ScreenHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        val toolbar = Toolbar(this).apply { id = R.id.toolBar }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(FragmentContainerView(context).apply { id = R.id.fragmentContainerView })
        })
        setSupportActionBar(toolbar)
    }

    companion object {
        /** Opens [screen] with the [arguments] its opener passes, as a drawer item would. */
        fun open(screen: Fragment, arguments: Bundle? = null): ScreenHostActivity {
            screen.arguments = arguments
            val activity = Robolectric.buildActivity(ScreenHostActivity::class.java).setup().get()
            FragmentNavigation.show(activity.supportFragmentManager, screen)
            shadowOf(Looper.getMainLooper()).idle()
            return activity
        }
    }
}
