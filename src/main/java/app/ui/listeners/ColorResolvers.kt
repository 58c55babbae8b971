/*
 * Holds one ColorResolver, created on first access to the object and shared by every caller.
 */
package app.ui.listeners

/** The timetable's colour for a class-type key. */
object ColorResolvers {
    val colorProvider = ColorResolver()
}
