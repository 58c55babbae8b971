package app.ui.listeners

import pl.edu.velvaro.mobilny.R

/** The styleable attribute sets that custom views read, under the names they use. */
object TimetableStyleable {
    /** summaryAction, summaryActionHidden, summaryDetail, summaryTitle (indices 0-3). */
    val SummaryView: IntArray = R.styleable.SummaryView

    /** hoursAfter, hoursBefore, intervalHeight, intervalsCount, maxStartHour, minEndHour (indices 0-5). */
    val entriesLayout: IntArray = R.styleable.TimetableStyleable

    /** CommentView: hint, title, inputType (indices 0-2). */
    val commentViewAttrs: IntArray = R.styleable.CommentView

    /** mode (index 0): the AttendanceStatus ordinal an AttendanceModeGroup shows. */
    val attendanceModeGroup: IntArray = R.styleable.AttendanceModeGroup

    /** Info boxes: link, button text, body, format as HTML, title (indices 0-4). */
    val ExpandableHtmlInfo: IntArray = R.styleable.ExpandableHtmlInfo

    /** "See more" links: title (index 0). */
    val SeeMoreInfo: IntArray = R.styleable.SeeMoreInfo
}
