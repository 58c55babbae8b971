/*
 * Shows a login code and its operation title from intent extras, with a bar that shrinks as the
 * code's validity runs out. Issue and expiry times are Unix seconds, since they are compared with
 * currentTimeMillis divided by 1000. onStart starts a timer that posts TimerRunnable to the UI
 * thread every 500 ms. onStop cancels it, so the bar only updates while the activity is visible.
 */
package pl.edu.velvaro.mobilny

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ui.ThemedActivity
import app.calendar.ThemeUtils
import com.google.android.material.appbar.AppBarLayout
import java.util.Timer

class NewLoginCodeActivity : ThemedActivity() {
    lateinit var code: String
    lateinit var codeTitle: String
    /**
     * Seconds since the epoch; 0 when the extra is missing.
     */
    var codeIssued = 0
    var codeValidUntil = 0

    lateinit var codeValueTextView: TextView
    lateinit var operationTitleTextView: TextView
    lateinit var timerWrapView: FrameLayout
    lateinit var timerView: View
    lateinit var timer: Timer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_login_code)

        window.statusBarColor = ThemeUtils.resolveThemeAttribute(this, R.attr.colorPrimaryDark)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.new_code_activity_title)
        setSupportActionBar(toolbar)

        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        if (appBarLayout.layoutParams != null) {
            // Assumes the app bar sits directly in a CoordinatorLayout; any other parent's params
            // would fail this cast.
            val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val appBarLayoutBehaviour = AppBarLayout.Behavior()
            appBarLayoutBehaviour.setDragCallback(AppBarListener())
            layoutParams.behavior = appBarLayoutBehaviour
        }

        val extras = intent?.extras

        code = extras?.getString("CODE") ?: ""
        codeTitle = extras?.getString("CODE_TITLE") ?: ""
        codeIssued = extras?.getInt("CODE_ISSUED", 0) ?: 0
        codeValidUntil = extras?.getInt("CODE_VALID_UNTIL", 0) ?: 0

        codeValueTextView = findViewById(R.id.code_view)
        operationTitleTextView = findViewById(R.id.operation_title_view)
        timerWrapView = findViewById(R.id.timer_wrap_view)
        timerView = findViewById(R.id.timer_view)

        codeValueTextView.text = code
        operationTitleTextView.text = codeTitle

        // When both times are 0 there is no validity to show. Hiding the wrapper also makes
        // TimerRunnable skip every tick.
        timerWrapView.visibility = if (codeIssued == 0 && codeValidUntil == 0) View.GONE
        else View.VISIBLE
    }

    override fun onStart() {
        super.onStart()

        // A new timer is created on each start, because a cancelled Timer cannot be reused. Its
        // task runs on a background thread, so view work is handed to runOnUiThread.
        timer = kotlin.concurrent.fixedRateTimer("refresh", false, period = 500L) {
            runOnUiThread(TimerRunnable(this@NewLoginCodeActivity))
        }
    }

    override fun onStop() {
        super.onStop()
        // Without this cancel the timer thread would keep running, and keep a reference to the
        // activity, after it stops.
        timer.cancel()
    }

    // Shrinks the timer bar in proportion to the code's remaining validity
    class TimerRunnable(private val activity: NewLoginCodeActivity) : Runnable {
        /**
         * Resizes the bar on the UI thread each tick, based on elapsed time.
         */
        override fun run() {
            // Skips ticks until the bar has been laid out, or when the timer is hidden.
            if (activity.timerView.height != 0 && activity.timerWrapView.visibility != View.GONE) {
                val availableWidth = activity.timerWrapView.width - (activity.timerWrapView.paddingRight
                        + activity.timerWrapView.paddingLeft)
                // Seconds left until expiry; negative once it has passed.
                val diff = (activity.codeValidUntil - System.currentTimeMillis() / 1000L).toFloat()

                if (diff < 0) {
                    // After expiry the bar stays invisible; nothing sets it back to visible.
                    activity.timerView.visibility = View.INVISIBLE
                } else {
                    // For example, issued 1000, valid until 1060 and now 1030 give diff 30 and a
                    // ratio of 0.5. With 400 px of inner width, the bar becomes 200 px.
                    val width = (availableWidth *
                            (diff / (activity.codeValidUntil - activity.codeIssued))).toInt()
                    // Replacing the params with CENTER gravity makes the bar shrink evenly from
                    // both sides toward the middle.
                    activity.timerView.layoutParams = FrameLayout.LayoutParams(
                            width,
                            activity.timerView.height,
                            Gravity.CENTER
                    )

                }
            }
        }

    }
}
