/*
 * Supplies the rows of a home-screen timetable widget, listing today's or tomorrow's classes
 * fetched from the USOS API. The host calls refresh through onCreate and onDataSetChanged. Under a
 * shared lock it reloads API tokens and reads this widget's expanded-row flags and day choice from
 * preferences. It then either applies only those display changes or fetches both days again.
 * getCount and getViewAt read the same fields under that lock. Each row is collapsed or expanded
 * according to checkedItems, and its click fill-in carries the widget id and position. After a
 * refresh the user asked for, a REFRESH_DONE broadcast is sent.
 */
package pl.edu.velvaro.mobilny.timetable.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.ui.listeners.ColorResolvers
import kotlinx.coroutines.runBlocking
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import schedule.AppState
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import app.calendar.formatTimeRange
import app.calendar.localizeOrDefault
import app.calendar.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimetableWidgetFactory(private val context: Context, intent: Intent) :
    RemoteViewsService.RemoteViewsFactory {

    /**
     * Timestamp 0 marks "never loaded": while it holds, refresh skips its display-only shortcut
     * and always fetches.
     */
    var todayEntries: AppState = AppState(emptyList(), 0)
    var tomorrowEntries: AppState = AppState(emptyList(), 0)
    /**
     * Key for this widget's preferences and the request code of the done broadcast.
     */
    val widgetId = intent.getIntExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID
    )
    /**
     * Per-row expanded flags, indexed by position in the current day's activities.
     */
    private var checkedItems: ArrayList<Boolean> = arrayListOf()
    private var showingToday = true
    /**
     * Guards the fields above so getCount and getViewAt don't read them while refresh is replacing
     * them.
     */
    private val lock = Any()

    override fun onCreate() = refresh()
    override fun onDataSetChanged() = refresh()
    override fun onDestroy() {}
    override fun hasStableIds() = true

    /**
     * Only grows the flags, for example 3 flags and 5 activities become 5 false flags, which are
     * then persisted. A shorter day keeps the longer list, which getViewAt tolerates through its
     * indices check.
     */
    private fun resetCheckedItems() {
        if (currentEntries().activities.size > checkedItems.size) {
            checkedItems =
                kotlin.BooleanArray(currentEntries().activities.size) { false }.toCollection(ArrayList())
            CalendarWidget.WidgetPrefs.saveExpanded(context, widgetId, checkedItems)
        }
    }

    private fun currentEntries() = if (showingToday) todayEntries else tomorrowEntries

    /**
     * The English locale keeps the digits ASCII whatever the device locale is. Calendar.add rolls
     * the last day of a month over into the next month.
     */
    private fun loadDayPair(): Pair<AppState?, AppState?> {
        val dayLoader = DayLoader()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            .format(Calendar.getInstance().time)
        val tomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            .format(Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time)
        return dayLoader(today) to dayLoader(tomorrow)
    }

    /**
     * A null API result becomes an empty day. Any exception yields null, so refresh keeps the
     * previous state for that day.
     */
    private inner class DayLoader : (String) -> AppState? {
        override fun invoke(date: String): AppState? {
            return try {
                val entries = fetchDayEntries(date) ?: emptyList()
                AppState.fromActivities(entries, emptyMap(), emptyMap(), emptyMap())
            } catch (e: Exception) {
                null
            }
        }
    }

    // Requests a single day of the timetable starting at the given date.
    private fun fetchDayEntries(start: String): List<Timetable>? {
        // All requested fields go as one "|"-joined parameter, and "days" set to 1 limits the
        // reply to the start date.
        val params = mapOf(
            "fields" to listOf(
                "start_time", "end_time", "course_name",
                "classtype_id", "classtype_name", "building_name", "room_number"
            ).joinToString("|"),
            "days" to 1.toString(),
            "start" to start,
        )
        // runBlocking holds the calling thread until the API call returns, so refresh has the data
        // before the list is counted.
        return runBlocking { UsosApi.fetchTimetable(params) }
    }

    private fun refresh() {
        synchronized(lock) {
            // Tokens must be loaded before either day is fetched below.
            UsosApi.loadSavedApiTokens(context)

            val liveChecked = CalendarWidget.WidgetPrefs.loadExpanded(context, widgetId)
            val newChecked = ArrayList(liveChecked)     // detached copy – no aliasing
            val newShowingToday = CalendarWidget.WidgetPrefs.isToday(context, widgetId)

            // Per-widget flag read from the same preferences file the done broadcast below answers
            // to.
            val refreshInProgress = context.getSharedPreferences(
                "pl.edu.velvaro.mobilny.timetable.widget.CalendarWidget", Context.MODE_PRIVATE
            ).getBoolean("refreshInProgress_$widgetId", false)

            // Display-only path: with no refresh pending and data already loaded, a changed
            // expansion or day toggle is adopted and nothing is fetched. For example, expanding
            // row 2 changes the saved flags, and they are applied here.
            if (!refreshInProgress && todayEntries.timestamp != 0L &&
                (newChecked != checkedItems || newShowingToday != showingToday)
            ) {
                checkedItems = newChecked
                showingToday = newShowingToday
                resetCheckedItems()
                return
            }

            val (todayData, tomorrowData) = loadDayPair()

            // New today data collapses every row and switches back to today, persisting both. Data
            // equal to what is held keeps the user's expansions.
            if (todayData != null && todayData != todayEntries) {
                checkedItems =
                    kotlin.BooleanArray(todayData.activities.size) { false }.toCollection(ArrayList())
                showingToday = true
                CalendarWidget.WidgetPrefs.saveExpanded(context, widgetId, checkedItems)
                CalendarWidget.WidgetPrefs.setToday(context, widgetId, true)
                todayEntries = todayData
            }

            // Tomorrow's data is swapped in without touching the flags or the day choice.
            if (tomorrowData != null && tomorrowData != tomorrowEntries) {
                tomorrowEntries = tomorrowData
            }

            if (refreshInProgress) {
                val refreshDoneIntent = Intent(context, CalendarWidget::class.java).apply {
                    action = "pl.edu.velvaro.mobilny.timetable.widget.REFRESH_DONE_ACTION"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                    // Using the intent's own URI as its data makes it differ under
                    // Intent.filterEquals for each widget.
                    data = android.net.Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
                }
                PendingIntent.getBroadcast(
                    context,
                    widgetId,
                    refreshDoneIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                ).send()
            }
        }
    }

    /**
     * When the held data's day of month differs from today's (for example, data loaded yesterday),
     * a single row is reported, which getViewAt draws as the empty layout.
     */
    override fun getCount() = synchronized(lock) {
        val cal = Calendar.getInstance().apply { timeInMillis = currentEntries().timestamp }
        if (cal[Calendar.DAY_OF_MONTH] == Calendar.getInstance()[Calendar.DAY_OF_MONTH]) {
            currentEntries().activities.size
        } else {
            1
        }
    }

    override fun getViewAt(position: Int): RemoteViews? {
        Logger.log("widget", "inflateActivityView", false)
        synchronized(lock) {
            val cal = Calendar.getInstance().apply { timeInMillis = currentEntries().timestamp }
            val isToday = cal[Calendar.DAY_OF_MONTH] == Calendar.getInstance()[Calendar.DAY_OF_MONTH]
            return if (isToday) {
                // getOrNull returns a blank row for a stale position instead of throwing.
                val entry = currentEntries().activities.getOrNull(position)
                RemoteViews(context.packageName, R.layout.widget_item).apply {
                    if (entry != null) {
                        val courseId = entry.course?.id ?: ""
                        val timeLapse = formatTimeRange(entry.startTime, entry.endTime) ?: ""
                        val courseName = localizeOrDefault("", entry.course?.name)
                        val classtypeName = localizeOrDefault("", entry.course?.classTypeName)
                        val roomNumber = entry.building?.roomNumber ?: ""
                        val facultyName = localizeOrDefault("", entry.building?.name)
                        val termId = entry.course?.termId ?: ""
                        val classTypeId = entry.course?.classTypeId ?: ""
                        val startTimeStr = entry.startTime
                        val endTimeStr = entry.endTime
                        val lecturers = entry.lecturers

                        // Characters 11 to 16 of a "YYYY-MM-DD HH:MM:SS" value give "HH:MM".
                        val startTime = startTimeStr?.substring(11, 16)
                        val endTime = endTimeStr?.substring(11, 16)

                        setTextViewText(R.id.timeRange, startTime)
                        setTextViewText(R.id.endTime, endTime)
                        setTextViewText(R.id.title, courseName)
                        setTextViewText(R.id.type, classtypeName)
                        setTextViewText(
                            R.id.room,
                            context.getString(R.string.room_at_location, roomNumber)
                        )
                        setTextViewText(R.id.building, facultyName)

                        // An expanded row shows the checkbox, type and building and hides the
                        // expand button. A position without a flag stays collapsed.
                        if (position in checkedItems.indices && checkedItems[position]) {
                            setViewVisibility(R.id.checkBox, View.VISIBLE)
                            setViewVisibility(R.id.type, View.VISIBLE)
                            setViewVisibility(R.id.buildingLayout, View.VISIBLE)
                            setViewVisibility(R.id.expandButton, View.GONE)
                        } else {
                            setViewVisibility(R.id.checkBox, View.GONE)
                            setViewVisibility(R.id.type, View.GONE)
                            setViewVisibility(R.id.buildingLayout, View.GONE)
                            setViewVisibility(R.id.expandButton, View.VISIBLE)
                        }

                        // These extras are merged into the list's click template, so the receiver
                        // learns which widget and which row was tapped.
                        val extras = Intent().apply {
                            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                            putExtra("listItem", position)
                        }
                        setOnClickFillInIntent(R.id.mainLayout, extras)
                        setOnClickFillInIntent(R.id.buildingLayout, extras)
                        setOnClickFillInIntent(R.id.expandButton, extras)

                        // The card color is chosen by class type id.
                        val backgroundColor = ColorResolvers.colorProvider(
                            classTypeId, context
                        )!!
                        setInt(R.id.backgroundCard, "setBackgroundColor", backgroundColor)
                    }
                }
            } else {
                RemoteViews(context.packageName, R.layout.widget_empty)
            }
        }
    }

    override fun getLoadingView(): RemoteViews? = null
    /**
     * The position is the id, and hasStableIds reports these ids as stable.
     */
    override fun getItemId(position: Int) = position.toLong()
    override fun getViewTypeCount() = 3
}
