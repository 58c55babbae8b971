/*
 * Wraps the user ID sent with each staff timetable request.
 */
package app.timetable3

class UserKey(val userId: String) {
}
