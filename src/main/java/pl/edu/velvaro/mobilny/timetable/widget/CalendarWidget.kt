/*
 * Runs the home-screen timetable widget: it reacts to four custom broadcasts per widget id and
 * rebuilds that widget's RemoteViews through updateWidgetView. All per-widget state lives in one
 * SharedPreferences file under keys suffixed with the widget id: the expanded flags of list rows
 * (stored as JSON), the today/tomorrow choice, the last refresh time and a refresh-in-progress
 * flag. List rows come from CalendarWidgetService through a remote adapter, and row clicks return
 * here as EXPAND_ACTION broadcasts. A refresh request sets the in-progress flag, a
 * REFRESH_DONE_ACTION broadcast clears it, and onDeleted removes each widget's keys.
 */
package pl.edu.velvaro.mobilny.timetable.widget

import json.AppState
import app.calendar.Logger
import com.fasterxml.jackson.core.type.TypeReference as TypeRef
import pl.edu.velvaro.mobilny.R

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast

import java.util.ArrayList
import java.util.Calendar

class CalendarWidget : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // There may be multiple widgets active, so update all of them
        for(appWidgetId in appWidgetIds) {
            // The widget id alone is enough here, because updateWidgetView reads the rest of the
            // state from preferences.
            WidgetPrefs.updateWidgetView(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // When the broadcast carries no id, this falls back to INVALID_APPWIDGET_ID, and the steps
        // below then read and write keys for that value.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        when(intent.action) {
            EXPAND_ACTION -> {
                Logger.log("widget", "expand action", false)
                val listItem = intent.getIntExtra(EXPAND_ACTION_ITEM_EXTRA, -1)
                if (listItem != -1) {
                    // The loaded list is copied into a mutable ArrayList so one entry can be
                    // flipped and passed to saveExpanded.
                    val expandList = ArrayList(WidgetPrefs.loadExpanded(context, appWidgetId))
                    // An index outside the stored list is dropped; for example, with three stored
                    // flags an index of 3 returns here. This early return also skips
                    // super.onReceive.
                    if (expandList.size <= listItem) {
                        return
                    }
                    expandList[listItem] = !expandList[listItem]
                    WidgetPrefs.saveExpanded(context, appWidgetId, expandList)
                    // Only the list data is invalidated, so the rows reload with the new flag
                    // while the header stays as it was.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetListView)
                }
            }
            SWITCH_DAY_ACTION -> {
                Logger.log("widget", "switch day", false)
                // Flips between today (true) and tomorrow (false), then rebuilds the header and
                // list for the new day.
                WidgetPrefs.setToday(context, appWidgetId, !WidgetPrefs.isToday(context, appWidgetId))
                WidgetPrefs.updateWidgetView(context, appWidgetManager, appWidgetId)
            }
            REFRESH_ACTION -> {
                Logger.log("widget", "refresh requested", false)
                // Both sides of the comparison are in epoch seconds. A missing key reads as 0, so
                // the first refresh always passes.
                val currentTimestamp = System.currentTimeMillis() / 1000
                val lastRefreshTimestamp = context.getSharedPreferences(WidgetPrefs.prefsName, 0).getLong(WidgetPrefs.prefLastRefreshTimestamp + "_" + appWidgetId, 0)
                val timeFromLastRefresh = currentTimestamp - lastRefreshTimestamp
                // The cooldown is 600 s. Example: last refresh at 1000 and now 1500 gives 500,
                // which is not over 600, so a toast is shown instead.
                if (timeFromLastRefresh > WidgetPrefs.refreshCooldownTime) {
                    // The timestamp is stored before the flag is set, so a second tap within the
                    // cooldown is refused even while the first refresh is still running.
                    context.getSharedPreferences(WidgetPrefs.prefsName, 0).edit().putLong((WidgetPrefs.prefLastRefreshTimestamp + "_" + appWidgetId), System.currentTimeMillis() / 1000).apply()
                    WidgetPrefs.setRefreshInProgress(context, appWidgetId, true)
                    // The rebuild hides the refresh button, shows the progress view and notifies
                    // the list data.
                    WidgetPrefs.updateWidgetView(context, appWidgetManager, appWidgetId)
                } else {
                    // inform the user about refresh being on a cooldown
                    Logger.log("widget", "refresh denied", false)
                    Toast.makeText(context, context.getString(R.string.widget_refresh_cooldown_toast), Toast.LENGTH_SHORT).show()
                }
            }
            REFRESH_DONE_ACTION -> {
                Logger.log("widget", "refresh done", false)
                WidgetPrefs.setRefreshInProgress(context, appWidgetId, false)
                WidgetPrefs.updateWidgetView(context, appWidgetManager, appWidgetId)
            }
        }
        // Hands standard widget broadcasts on to AppWidgetProvider, which dispatches them to
        // onUpdate and onDeleted.
        super.onReceive(context, intent)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // When user removes widget(s) - remove their preferences
        for (appWidgetId in appWidgetIds) {
            // prefsName aliases the configuration activity's file, so all five keys are removed
            // from the same preferences file.
            context.getSharedPreferences(CalendarWidgetConfigureActivity.prefsName, 0).edit()
                .remove(CalendarWidgetConfigureActivity.prefWidgetIdPrefix + appWidgetId)
                .apply()
            context.getSharedPreferences(prefsName, 0).edit()
                .remove(prefWidgetExpandedPrefix + appWidgetId)
                .apply()
            context.getSharedPreferences(prefsName, 0).edit()
                .remove(prefWidgetTodayPrefs + appWidgetId)
                .apply()
            context.getSharedPreferences(prefsName, 0).edit()
                .remove(prefLastRefreshTimestamp + "_" + appWidgetId)
                .apply()
            context.getSharedPreferences(prefsName, 0).edit()
                .remove(prefRefreshInProgress + "_" + appWidgetId)
                .apply()
        }
    }

    /**
     * The companion is named WidgetPrefs, so CalendarWidget.x and WidgetPrefs.x refer to the same
     * members.
     */
    companion object WidgetPrefs {
        // actions and extras
        const val EXPAND_ACTION = "pl.edu.velvaro.mobilny.timetable.widget.EXPAND_ACTION"
        const val SWITCH_DAY_ACTION = "pl.edu.velvaro.mobilny.timetable.widget.SWITCH_DAY_ACTION"
        const val REFRESH_ACTION = "pl.edu.velvaro.mobilny.timetable.widget.REFRESH_ACTION"
        const val REFRESH_DONE_ACTION = "pl.edu.velvaro.mobilny.timetable.widget.REFRESH_DONE_ACTION"

        /**
         * Extra key holding the zero-based row index that EXPAND_ACTION toggles.
         */
        const val EXPAND_ACTION_ITEM_EXTRA = "listItem"

        // preferences
        private const val prefsName = CalendarWidgetConfigureActivity.prefsName
        private const val prefWidgetExpandedPrefix = "expanded_"
        private const val prefWidgetTodayPrefs = "today_"
        /**
         * These two keys are joined to the id with "_", unlike the two prefixes above; widget 7
         * gives "lastRefreshTimestamp_7" but "today_7".
         */
        private const val prefLastRefreshTimestamp = "lastRefreshTimestamp"
        private const val prefRefreshInProgress = "refreshInProgress"

        /**
         * Seconds, compared with the difference of two epoch-second values in onReceive.
         */
        const val refreshCooldownTime = 600

        fun isToday(context: Context, appWidgetId: Int): Boolean {
            // Defaults to true, so a widget with no stored choice shows today.
            return context.getSharedPreferences(prefsName, 0).getBoolean(prefWidgetTodayPrefs + appWidgetId, true)
        }

        fun setToday(context: Context, appWidgetId: Int, today: Boolean) {
            context.getSharedPreferences(prefsName, 0).edit().putBoolean(prefWidgetTodayPrefs + appWidgetId, today).apply()
        }

        private fun setRefreshInProgress(context: Context, appWidgetId: Int, value: Boolean) {
            context.getSharedPreferences(prefsName, 0).edit().putBoolean(prefRefreshInProgress + "_" + appWidgetId, value).apply()
        }

        fun loadExpanded(context: Context, appWidgetId: Int): List<Boolean> {
            // A missing key yields "[]", an empty list, so every toggle index fails the bounds
            // check in onReceive until a longer list is saved.
            val listString = context.getSharedPreferences(prefsName, 0).getString(prefWidgetExpandedPrefix + appWidgetId, "[]")!!
            // The anonymous TypeReference keeps the Boolean element type for Jackson at runtime.
            return AppState.jsonMapper().readValue(listString, object : TypeRef<List<Boolean>>() {})
        }

        fun saveExpanded(context: Context, appWidgetId: Int, expandedList: ArrayList<Boolean>) {
            val listString = AppState.jsonMapper().writeValueAsString(expandedList)
            context.getSharedPreferences(prefsName, 0).edit().putString(prefWidgetExpandedPrefix + appWidgetId, listString).apply()
        }

        fun updateWidgetView(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            Logger.log("widget", "updateAppWidget", false)

            // Construct the RemoteViews object
            // specify remote adapter
            val scheduleId = context.getSharedPreferences(prefsName, 0).getString(CalendarWidgetConfigureActivity.prefWidgetIdPrefix + appWidgetId, null)
            // The service intent carries the widget id and the configured scheduleId, which is
            // null if the widget was never configured.
            val intent = Intent(context, CalendarWidgetService::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                putExtra("scheduleId", scheduleId)
                // Setting data to the intent's own URI form puts the extras into the data, so
                // intents for different widget ids are not equal and each widget gets its own
                // adapter.
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }
            val views = RemoteViews(context.packageName, R.layout.widget_calendar).apply {
                setRemoteAdapter(R.id.widgetListView, intent)
                // Set empty view
                setEmptyView(R.id.widgetListView, R.id.widgetEmptyView)
            }
            // Set action to perform when user interacts with the list
            val onItemClickIntent = Intent(context, CalendarWidget::class.java).apply {
                // The template carries only the action and uses appWidgetId as its request code.
                // FLAG_MUTABLE lets per-row fill-in intents add extras such as the row index.
                action = CalendarWidget.EXPAND_ACTION
            }
            views.setPendingIntentTemplate(
                R.id.widgetListView,
                PendingIntent.getBroadcast(context, appWidgetId, onItemClickIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )

            // refresh / progress
            val refreshInProgress = context.getSharedPreferences(prefsName, 0)
                .getBoolean(prefRefreshInProgress + "_" + appWidgetId, false)
            // Exactly one of the refresh button and the progress view is visible at any time.
            views.setViewVisibility(R.id.refresh_button, if (refreshInProgress) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.refresh_progress, if (refreshInProgress) View.VISIBLE else View.GONE)

            // Header buttons and labels
            val today = isToday(context, appWidgetId)
            // Exactly one of back and forward is shown, depending on the day, and both fire the
            // same toggle broadcast.
            views.setViewVisibility(R.id.back_button, if (today) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.forward_button, if (today) View.GONE else View.VISIBLE)
            val weekDayResources = context.resources.getStringArray(R.array.week_day_names)
            val c = Calendar.getInstance()
            // Tomorrow is reached by adding one calendar day to the current date.
            c.add(Calendar.DATE, if (today) 0 else 1)
            // Maps Calendar's Sunday-first constants onto a Monday-first index into
            // week_day_names; for example, SUNDAY gives 6.
            val calendarDayOfWeek = when (c.get(Calendar.DAY_OF_WEEK)) {
                Calendar.TUESDAY -> 1
                Calendar.WEDNESDAY -> 2
                Calendar.THURSDAY -> 3
                Calendar.FRIDAY -> 4
                Calendar.SATURDAY -> 5
                Calendar.SUNDAY -> 6
                else -> 0   // MONDAY
            }
            // The date is formatted in the device's short locale format and appended in
            // parentheses to the day name.
            val dateString = DateFormat.getDateFormat(context).format(c.time)
            views.setTextViewText(R.id.widgetLabel, weekDayResources[calendarDayOfWeek] + " ($dateString)")
            val switchDayIntent = Intent(context, CalendarWidget::class.java).apply {
                action = CalendarWidget.SWITCH_DAY_ACTION
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }
            // All three PendingIntents built here share appWidgetId as their request code, so
            // their different actions are what keep them apart.
            val pendingSwitchDayIntent = PendingIntent.getBroadcast(context, appWidgetId,
                switchDayIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            views.setOnClickPendingIntent(R.id.back_button, pendingSwitchDayIntent)
            views.setOnClickPendingIntent(R.id.forward_button, pendingSwitchDayIntent)

            // refresh button
            views.setOnClickPendingIntent(R.id.refresh_button, PendingIntent.getBroadcast(context, appWidgetId,
                Intent(context, CalendarWidget::class.java).apply {
                    action = CalendarWidget.REFRESH_ACTION
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    // This reuses the switch-day intent's URI as data, so only the action
                    // distinguishes the refresh PendingIntent from the switch-day one.
                    data = Uri.parse(switchDayIntent.toUri(Intent.URI_INTENT_SCHEME))
                },
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            ))

            // Tell the AppWidgetManager to perform an update on the current app widget
            // To take into account changed data in views update will be performed
            appWidgetManager.updateAppWidget(appWidgetId, views)
            // Forces the list rows to reload, so they follow the current day and refresh state and
            // not only the rebuilt header.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetListView)
        }
    }
}
