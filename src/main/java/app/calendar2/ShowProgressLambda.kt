package app.calendar2

import android.view.View
import android.widget.GridView

internal class ShowProgressLambda(
    private val calendarView: CalendarPagerAdapter,
    private val gridView: GridView,
    private val progressBar: View,
    private val visibility: Int
) {
    /**
     * Delays the loadEvents call with the captured grid, progress bar and visibility until
     * invoked.
     */
    suspend operator fun invoke() {
        calendarView.loadEvents(gridView, progressBar, visibility)
    }
}
