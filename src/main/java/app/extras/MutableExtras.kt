/*
 * Starts with its own copy of another Extras' entries; set stores a value typed by its key.
 */
package app.extras

class MutableExtras(initialExtras: Extras) : Extras() {
    constructor() : this(EmptyExtras.EMPTY)

    init {
        extras.putAll(initialExtras.extras)
    }

    operator fun <T> set(key: ExtrasKey<T>, value: T) {
        extras[key] = value
    }
}
