package pl.edu.velvaro.mobilny.timetable.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import pl.edu.velvaro.mobilny.R

/**
 * The configuration screen for the [CalendarWidget] AppWidget.
 */
class CalendarWidgetConfigureActivity : Activity() {
    /**
     * Remains invalid unless the launching intent supplies a widget id.
     */
    internal var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    internal lateinit var widgetSelector: Spinner

    /**
     * Saves the selected entry as the schedule id for this widget, then draws the widget and
     * returns its id to the host.
     */
    private val confirmClickListener =
        View.OnClickListener {
            val context = this@CalendarWidgetConfigureActivity

            // Put in prefs currently selected schema id
            val widgetText = widgetSelector.selectedItem

            getSharedPreferences(prefsName, 0).edit()
                .putString(prefWidgetIdPrefix + widgetId, widgetText as String?)
                .apply()

            // It is the responsibility of the configuration activity to update the app widget
            val appWidgetIds = AppWidgetManager.getInstance(context)
            // The host sends no update broadcast after configuration, so the widget is drawn here.
            // appWidgetIds holds the manager, not an id array.
            CalendarWidget.updateWidgetView(context, appWidgetIds, widgetId)
            // Make sure we pass back the original appWidgetId
            val resultValue =
                Intent().apply {
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }
            setResult(Activity.RESULT_OK, resultValue)
            finish()
        }

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(Activity.RESULT_CANCELED)
        setContentView(R.layout.widget_calendar_configure)
        widgetSelector = findViewById(R.id.widgetSelectorSpinner)
        findViewById<Button>(R.id.widgetConfigureConfirmButton).setOnClickListener(confirmClickListener)

        // Find the widget id from the intent.
        val extras = this@CalendarWidgetConfigureActivity.intent.extras
        if (extras != null) {
            widgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // RESULT_CANCELED is already set, so the host drops the widget.
            finish()
            return
        }
        // "Schedule" is the only entry, so it is the value saved as the schedule id.
        val aa: ArrayAdapter<*> = ArrayAdapter<Any?>(this, android.R.layout.simple_spinner_item, arrayOf("Schedule"))
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        widgetSelector.adapter = aa
    }

    companion object {
        // Prefs name
        const val prefsName = "pl.edu.velvaro.mobilny.timetable.widget.CalendarWidget"
        /**
         * Key is the prefix plus the widget id, e.g. "appwidget_42".
         */
        const val prefWidgetIdPrefix = "appwidget_"
    }
}
