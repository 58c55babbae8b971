/*
 * Extends CalendarView with asynchronous event loading. Construction turns on the asyncLoading
 * flag in the shared properties. A handler supplies per-day drawables and colors for a date range,
 * and it is told of failures along with that range. clearEvents drops the pending, loaded and
 * colored data.
 */
package com.github.evdevel.colorfulcalendar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import java.util.Calendar

class AsyncCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CalendarView(context, attrs, defStyle) {
    interface EventLoadHandler {
        suspend fun loadEvents(startDate: Calendar, endDate: Calendar) : Pair<Map<Calendar, List<Drawable>>, Map<Calendar, Int>>

        fun onLoadError(error: Exception, startDate: Calendar, endDate: Calendar)
    }
    init {
        this.properties.asyncLoading = true
    }
    /**
     * Sets both maps to empty ones through their setters, so no day keeps drawables or a color
     * until new maps are assigned.
     */
    fun clearEvents() {
        this.properties.pendingEvents.clear()
        this.properties.events = mapOf()
        this.properties.dayColors = mapOf()
    }

    fun setEventLoadHandler(handler: EventLoadHandler) {
        val properties = properties
        require(!(handler == null && properties.eventLoadHandler != null)) { "handler cannot be set to null" }
        properties.eventLoadHandler = handler
    }
}
