/*
 * Exercises the timetable home-screen widget in two ways: by calling CalendarWidget.onReceive
 * directly with its action intents, and by driving TimetableWidgetFactory the way a widget host
 * would. Expected rows come from getUserTimetable on the same server, so the assertions follow
 * whatever that server holds for today and tomorrow. The widget id is created lazily, after the
 * API tokens are saved, and every action intent and the factory's intent carry it.
 */
package pl.edu.velvaro.mobilny.timetable

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.calendar.formatDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.SignedInServer
import pl.edu.velvaro.mobilny.callApi
import pl.edu.velvaro.mobilny.idleUntil
import pl.edu.velvaro.mobilny.timetable.widget.CalendarWidget
import pl.edu.velvaro.mobilny.timetable.widget.TimetableWidgetFactory
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.getUserTimetable
import java.util.Calendar
import kotlin.concurrent.thread

/** The home-screen widget against the replacement server: its list, day switch, row expand and refresh cooldown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarWidgetTest {
    @get:Rule
    val api = SignedInServer()

    private val context = RuntimeEnvironment.getApplication()
    private val widget = CalendarWidget()
    /**
     * Created on first use, after saveApiTokens, through Robolectric's shadow AppWidgetManager
     * with the widget_calendar layout.
     */
    private val widgetId by lazy {
        UsosApi.saveApiTokens(context)
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(CalendarWidget::class.java, R.layout.widget_calendar)
    }
    /**
     * Extras are applied after the widget id is put, so callers add only the values specific to
     * their action.
     */
    private fun action(name: String, extras: Intent.() -> Unit = {}) =
        widget.onReceive(context, Intent(name).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).apply(extras))

    /** A factory call as the widget host makes it, off the main thread. */
    private fun host(block: () -> Unit) {
        // The main thread waits in idleUntil until the worker ends, so the factory call has
        // finished before the next assertion.
        val worker = thread { block() }
        idleUntil { !worker.isAlive }
    }

    /**
     * The server's entries for the day that lies offset days from now, passed as a yyyy-MM-dd
     * date; 0 is today and 1 is tomorrow.
     */
    private fun day(offset: Int) = callApi {
        getUserTimetable(formatDate(Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time, "yyyy-MM-dd"))
    }.getOrThrow()

    @Test
    fun listsTodaySwitchesToTomorrowAndExpandsARow() {
        val today = day(0)
        val tomorrow = day(1)
        assertTrue(today.isNotEmpty())
        val factory = TimetableWidgetFactory(context, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        host { factory.onCreate() }
        assertEquals(today.size, factory.count)

        // getViewAt returns RemoteViews; apply inflates them into a real View so its children can
        // be checked.
        fun row(position: Int): View = factory.getViewAt(position)!!.apply(context, FrameLayout(context))
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.expandButton).visibility)
        action(CalendarWidget.EXPAND_ACTION) { putExtra(CalendarWidget.EXPAND_ACTION_ITEM_EXTRA, 0) }
        // The expanded row shows only after the factory rebuilds its data.
        host { factory.onDataSetChanged() }
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.buildingLayout).visibility)
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.expandButton).visibility)

        action(CalendarWidget.SWITCH_DAY_ACTION)
        host { factory.onDataSetChanged() }
        assertEquals(tomorrow.size, factory.count)
        if (tomorrow.isNotEmpty()) {
            // Characters 11 to 15 of a yyyy-MM-dd HH:mm:ss start time are its HH:mm, the form the
            // row shows.
            assertEquals(tomorrow[0].startTime!!.substring(11, 16), row(0).findViewById<TextView>(R.id.timeRange).text)
        }
    }

    @Test
    fun aSecondRefreshWithinTheCooldownIsRefused() {
        // The first refresh is accepted without a toast; the second, sent right after, falls
        // inside the cooldown.
        action(CalendarWidget.REFRESH_ACTION)
        assertEquals(0, ShadowToast.shownToastCount())
        action(CalendarWidget.REFRESH_ACTION)
        assertEquals(context.getString(R.string.widget_refresh_cooldown_toast), ShadowToast.getTextOfLatestToast())
    }
}
