/*
 * Looks up Android system services by name through the application object; both functions do the
 * same lookup.
 */
package services

import pl.edu.velvaro.mobilny.MusosApplication

/** The system services, through the application's context. */
object SystemServices {
    fun get(name: String): Any? = MusosApplication.app.getSystemService(name)

    fun getSystemService(name: String): Any? = get(name)
}
