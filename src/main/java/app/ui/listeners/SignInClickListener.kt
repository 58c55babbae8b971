/*
 * Dispatches a click by clickAction: 0 runs extra-logging handling on a LoginActivity, 1 passes an
 * EditResult of null and true to a callback, 2 toggles remittance details, and any other value
 * completes configuration for a calendar widget.
 */
package app.ui.listeners

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import app.attendance.ui.AttendanceListEditView
import app.installments.ui.RemittanceItemView
import app.ui.handleExtraLogging
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.timetable.widget.CalendarWidget
import pl.edu.velvaro.mobilny.timetable.widget.CalendarWidgetConfigureActivity

class SignInClickListener(private val target: Any, private val clickAction: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when(clickAction) {
            0 -> (target as LoginActivity).handleExtraLogging(null)
            1 -> (target as Function1<AttendanceListEditView.EditResult, Unit>).invoke(AttendanceListEditView.EditResult(null, true))
            2 -> (target as RemittanceItemView).toggleDetails()
            else -> {
                (target as CalendarWidgetConfigureActivity).apply {
                    // Save the selected schedule for this widget.
                    val selected = widgetSelector.selectedItem as String
                    // Preferences are named after CalendarWidget's class and opened in private
                    // mode (0); the key joins "appwidget_" with the widget id, e.g. id 42 stores
                    // under "appwidget_42", so each widget keeps its own schedule.
                    getSharedPreferences(CalendarWidget::class.java.name, 0).edit().putString("appwidget_" + widgetId, selected).apply()

                    // Update the widget
                    val widgetManager = AppWidgetManager.getInstance(target)
                    CalendarWidget.WidgetPrefs.updateWidgetView(target, widgetManager, widgetId)

                    // Make sure we pass back the original appWidgetId
                    val resultValue = Intent().apply { putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId) }
                    // Returning RESULT_OK with the widget id tells the host to place the widget;
                    // finish then closes the configuration screen.
                    setResult(Activity.RESULT_OK, resultValue)

                    finish()
                }
            }
        }
    }
}
