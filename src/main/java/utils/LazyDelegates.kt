/*
 * Delegates a property to another mutable property that is resolved only on first access, so it
 * can point at views that do not exist yet.
 */
package utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

/**
 * A property that stands for another one (a view's visibility, say), which [factory] gives on first
 * use, when the views exist.
 */
class LazyPropertyDelegate<T>(factory: () -> KMutableProperty0<T>) : ReadWriteProperty<Any?, T> {
    /**
     * Resolved once, and later reads and writes reuse that same property reference.
     */
    private val target by lazy(factory)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = target.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = target.set(value)
}

fun <T> lazyDelegate(factory: () -> KMutableProperty0<T>) = LazyPropertyDelegate(factory)

fun <T> createDelegate(factory: () -> KMutableProperty0<T>) = LazyPropertyDelegate(factory)
