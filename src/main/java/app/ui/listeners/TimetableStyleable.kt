package app.ui.listeners

import pl.edu.velvaro.mobilny.R

/** The styleable attribute sets that custom views read, under the names they use. */
object TimetableStyleable {
    /** hoursAfter, hoursBefore, intervalHeight, intervalsCount, maxStartHour, minEndHour (indices 0-5). */
    val entriesLayout: IntArray = R.styleable.TimetableStyleable

    /** CommentView: hint, title, inputType (indices 0-2). */
    val commentViewAttrs: IntArray = R.styleable.CommentView
}
