/*
 * Every factory request gets a new TimetableWidgetFactory, built from the application context and
 * that request's intent.
 */
package pl.edu.velvaro.mobilny.timetable.widget

import android.content.Intent
import android.widget.RemoteViewsService

/** Hands each widget's list its own [TimetableWidgetFactory]. */
class CalendarWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        TimetableWidgetFactory(applicationContext, intent)
}
