/*
 * Thrown once a bug report has been collected; it carries no message or cause.
 */
package app.ui

class BugReportRequiredException : Exception()
