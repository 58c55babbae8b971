/*
 * Builds a Binding from a Host and an Environment; DEFAULT is one shared DefaultFactory, exposed
 * to Java as a static field.
 */
package app.binding

import environment.Environment
import kotlin.jvm.JvmField

fun interface Factory {
    fun create(host: Host, environment: Environment): Binding

    companion object {
        @JvmField
        val DEFAULT: Binding.DefaultFactory = Binding.DefaultFactory()
    }
}
