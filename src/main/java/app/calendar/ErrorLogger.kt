/*
 * Logs date-reading errors under a fixed tag; a null message is logged as empty text.
 */
package app.calendar

import logging.Logger

/** Errors met while reading dates, to the app's log. */
object ErrorLogger {
    fun logError(message: String?) = Logger.log("Mobilny", message.orEmpty(), true)
}
