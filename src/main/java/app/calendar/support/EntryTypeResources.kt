/*
 * Turns a calendar entry type into three kinds of presentation data: an optional drawable, a
 * localized label, and a colour. Icons and labels come from `when` expressions with no else
 * branch, so each must list every enum constant. For the colour, the code picks a theme attribute
 * for the entry's group and hands it, with the context, to ThemeUtils.resolveThemeAttribute. None
 * of the functions keeps state, so they can be called in any order.
 */
package app.calendar.support

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorInt
import pl.edu.velvaro.mobilny.R
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntryType
import app.calendar.ThemeUtils

object EntryTypeResources {
    /**
     * ACADEMIC_YEAR is the only type with no icon, so callers must handle null. Some pairs share a
     * drawable: BREAK and HOLIDAYS, RECTOR and DEAN, and REGISTRATION and TOKEN_REGISTRATION.
     */
    fun getEntryIconRes(entryType: CalendarEntryType): Int? = when(entryType) {
        CalendarEntryType.EXAM_SESSION -> R.drawable.ic_calendar_event
        CalendarEntryType.BREAK -> R.drawable.ic_calendar_break
        CalendarEntryType.HOLIDAYS -> R.drawable.ic_calendar_break
        CalendarEntryType.REGISTRATION -> R.drawable.ic_calendar_registration
        CalendarEntryType.RECTOR -> R.drawable.ic_calendar_rector
        CalendarEntryType.DEAN -> R.drawable.ic_calendar_rector
        CalendarEntryType.EASTER -> R.drawable.ic_calendar_easter
        CalendarEntryType.CHRISTMAS -> R.drawable.ic_calendar_christmas
        CalendarEntryType.PUBLIC_HOLIDAYS -> R.drawable.ic_calendar_public_holidays
        CalendarEntryType.EXAM_REGISTRATION -> R.drawable.ic_calendar_exam_registration
        CalendarEntryType.LINKS_EDIT -> R.drawable.ic_edit
        CalendarEntryType.TOKEN_REGISTRATION -> R.drawable.ic_calendar_registration
        CalendarEntryType.ACADEMIC_YEAR -> null
    }

    /**
     * Unlike the icons, each type has its own string resource. The `when` only picks the resource
     * id, and the string is then read from the given Resources.
     */
    fun getEntryLabel(entryType: CalendarEntryType, res: Resources): String = res.getString(when (entryType) {
        CalendarEntryType.ACADEMIC_YEAR       -> R.string.calendar_entry_type_academic_year
        CalendarEntryType.BREAK               -> R.string.calendar_entry_type_break
        CalendarEntryType.CHRISTMAS           -> R.string.calendar_entry_type_christmas
        CalendarEntryType.DEAN                -> R.string.calendar_entry_type_dean
        CalendarEntryType.EASTER              -> R.string.calendar_entry_type_easter
        CalendarEntryType.EXAM_REGISTRATION   -> R.string.calendar_entry_type_exam_registration
        CalendarEntryType.EXAM_SESSION        -> R.string.calendar_entry_type_exam_session
        CalendarEntryType.HOLIDAYS            -> R.string.calendar_entry_type_holidays
        CalendarEntryType.LINKS_EDIT          -> R.string.calendar_entry_type_links_edit
        CalendarEntryType.PUBLIC_HOLIDAYS     -> R.string.calendar_entry_type_public_holidays
        CalendarEntryType.RECTOR              -> R.string.calendar_entry_type_rector
        CalendarEntryType.REGISTRATION        -> R.string.calendar_entry_type_registration
        CalendarEntryType.TOKEN_REGISTRATION  -> R.string.calendar_entry_type_token_registration
    })

    /**
     * The type parameter is nullable, so the else branch is required. It catches both null and
     * ACADEMIC_YEAR, which fall back to colorSurfaceContainer.
     */
    @ColorInt fun getEntryColor(type: CalendarEntryType?, ctx: Context) = ThemeUtils.resolveThemeAttribute(ctx, when(type) {
        CalendarEntryType.BREAK, CalendarEntryType.RECTOR, CalendarEntryType.DEAN, CalendarEntryType.HOLIDAYS,
        CalendarEntryType.EASTER, CalendarEntryType.CHRISTMAS, CalendarEntryType.PUBLIC_HOLIDAYS ->
            R.attr.calendarEntryHolidayContainer
        CalendarEntryType.EXAM_SESSION, CalendarEntryType.EXAM_REGISTRATION ->
            R.attr.calendarEntryEventContainer
        // EXAM_REGISTRATION is not in this group. It takes the event colour from the exam branch
        // above, even though the module element map files it under Registration.
        CalendarEntryType.REGISTRATION, CalendarEntryType.TOKEN_REGISTRATION ->
            R.attr.calendarEntryRegistrationContainer
        CalendarEntryType.LINKS_EDIT -> R.attr.calendarEntryLinkEditContainer
        else -> R.attr.colorSurfaceContainer
    })
}
