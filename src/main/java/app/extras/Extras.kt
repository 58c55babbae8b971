/*
 * Holds extra values in a mutable map under typed keys; EMPTY supplies one ready empty instance.
 */
package app.extras

abstract class Extras {
    val extras: MutableMap<ExtrasKey<*>, Any?> = mutableMapOf()

    interface ExtrasKey<T>

    class EmptyExtras : Extras() {
        companion object {
            val EMPTY = EmptyExtras()
        }
    }
}
