/*
 * Forwards calls to lazyDelegate unchanged, adding no behaviour of its own.
 */
package app.calendar

import kotlin.reflect.KMutableProperty0

/** [utils.lazyDelegate] under the name this package's importers use. */
object LazyUtils {
    fun <T> lazyDelegate(factory: () -> KMutableProperty0<T>) = utils.lazyDelegate(factory)
}
