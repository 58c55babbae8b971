/*
 * Requests calendar entries with a fixed field selection, checks each returned entry against that
 * selection, and returns the raw result unchanged. Items that are not entries go to
 * CalendarEntryUnexpectedTypeHandler, and any exception is handed to handleApiException, whose
 * value is returned instead.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.services.UsosApiService

suspend fun fetchCalendarEntries(queryParameters: Map<String, String>): Any? {
    val itemTypeMismatchCallback = CalendarEntryUnexpectedTypeHandler
    val fields =
            CalendarEntry.Selector.id +
                    CalendarEntry.Selector.name +
                    CalendarEntry.Selector.startDate +
                    CalendarEntry.Selector.endDate +
                    CalendarEntry.Selector.entryType
    return try {
        // Adding the pair replaces any "fields" key already present in queryParameters, so callers
        // cannot widen the selection.
        val emitterResult: Any? = runApiCall(UsosApiService::getCalendarEntries, queryParameters + ("fields" to fields.toFieldsParam()), false)
        // A single entry, list elements and map values are validated in place; nulls are skipped,
        // map keys are ignored, and any other result shape is returned unchecked.
        when (emitterResult) {
            is CalendarEntry -> emitterResult.apply(fields::validate)
            is List<*> -> {
                emitterResult.forEach {
                    when (it) {
                        is CalendarEntry -> it.apply(fields::validate)
                        null -> return@forEach
                        else -> itemTypeMismatchCallback(it)
                    }
                }
            }
            is Map<*, *> -> {
                emitterResult.forEach {
                    when (val value = it.value) {
                        is CalendarEntry -> value.apply(fields::validate)
                        null -> return@forEach
                        else -> itemTypeMismatchCallback(value)
                    }
                }
            }
        }
        emitterResult
    } catch (e: Exception) {
        handleApiException(e, false)
    }
}
