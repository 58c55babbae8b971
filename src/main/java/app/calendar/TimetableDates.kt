package app.calendar

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import timetable.TimetableEntry

object TimetableDates {
    /**
     * SimpleDateFormat is not thread-safe, and this single shared instance is used by every call.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    /**
     * Tworzy listę dla bieżącego tygodnia z listy wszystkich wydarzeń, pogrupowaną po dniach
     * @param timetable -  lista wszystkich wydarzeń
     */
    fun groupByCurrentWeek(timetable: List<TimetableEntry>):  ArrayList<List<TimetableEntry>> {
        val weekList: ArrayList<List<TimetableEntry>> = ArrayList()
        val calendar: Calendar = getStartOfToday()

        // Set calendar to Monday
        while (calendar[Calendar.DAY_OF_WEEK] != Calendar.MONDAY) calendar.add(
            Calendar.DAY_OF_MONTH,
            -1
        )
        for (day in 0..6) {
            val dayTable: ArrayList<TimetableEntry> = ArrayList()
            // Each day scans the whole timetable, so the cost is seven times the number of
            // entries.
            for (e in timetable) {
                if (matchesDate(e, calendar.time)) dayTable.add(e)
            }
            weekList.add(dayTable)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        return weekList
    }

    /**
     * Zwraca dzisiejszą datę bez godziny, z poniedziałkiem jako pierwszym dniem tygodnia
     */
    fun getStartOfToday(): Calendar {
        val c: Calendar = Calendar.getInstance()
        try {
            val date = dateFormat.parse(dateFormat.format(c.time))
            c.time = date!!
        } catch (e: ParseException) {
            c.clear(Calendar.HOUR_OF_DAY)
            c.clear(Calendar.AM_PM)
            c.clear(Calendar.MINUTE)
            c.clear(Calendar.SECOND)
            c.clear(Calendar.MILLISECOND)
        }
        c.firstDayOfWeek = Calendar.MONDAY
        return c
    }

    /**
     * Tworzy listę dla kolejnego tygodnia z listy wszystkich wydarzeń (clendar.add(Calendar.DAY_OF_MONTH, 7)
     */
    fun groupByNextWeek(timetable: List<TimetableEntry>): ArrayList<List<TimetableEntry>> {
        val weekList = ArrayList<List<TimetableEntry>>()

        val calendar = getStartOfToday()
        // Set calendar to Monday
        while (calendar[Calendar.DAY_OF_WEEK] != Calendar.MONDAY) calendar.add(
            Calendar.DAY_OF_MONTH,
            -1
        )
        // Adding seven days moves from this Monday to next Monday. Calendar handles crossing a
        // month or year.
        calendar.add(Calendar.DAY_OF_MONTH, 7) // Jump to next week
        for (day in 0..6) {
            val dayTable = ArrayList<TimetableEntry>()
            for (e in timetable) {
                if (matchesDate(e, calendar.time)) dayTable.add(e)
            }
            weekList.add(dayTable)
            calendar.add(
                Calendar.DAY_OF_MONTH,
                1
            )
        }

        return weekList
    }

    /**
     * Zwraca true, jeśli wydarzenie rozpoczyna się w podanym dniu
     * @param entry -  pojedyncze wydarzenie
     * @param date -  sprawdzany dzień
     */
    fun matchesDate(entry: TimetableEntry, date: Date): Boolean {
        return try {
            dateFormat.format(date) == entry.startTime?.substring(startIndex = 0, endIndex = 10)
        }
        catch (throwable: IndexOutOfBoundsException){
            throwable.printStackTrace()
            ErrorLogger.logError(throwable.message)
            false
        }
        catch (throwable: ParseException){
            throwable.printStackTrace()
            ErrorLogger.logError(throwable.message)
            false
        }
    }
}
