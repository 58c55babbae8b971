/*
 * Tells a key that was never received apart from a received null, for property delegates.
 */
package pl.edu.velvaro.mobilny.entities

import java.io.Serializable
import kotlin.reflect.KProperty

/**
 * One field of an API object: either a received value (null included) or [EMPTY] when the key was
 * not in the response. Reading an EMPTY field through the property delegate throws
 * [NoValueException].
 */
class ApiField<out T> private constructor(private val present: Boolean, private val value: T?) : Serializable {
    /**
     * The only public constructor: every value built from outside counts as present, null
     * included.
     */
    constructor(value: T) : this(true, value)

    val isEmpty: Boolean get() = !present

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T =
        if (present) value as T else throw NoValueException(property.name)

    override fun equals(other: Any?): Boolean =
        other is ApiField<*> && other.present == present && other.value == value

    /**
     * A present null hashes to 1 while EMPTY hashes to 0, matching equals, which also keeps them
     * apart.
     */
    override fun hashCode(): Int = if (present) value.hashCode() + 1 else 0

    override fun toString(): String = if (present) value.toString() else "EMPTY"

    // EMPTY stays the one instance after Java deserialization
    private fun readResolve(): Any = if (present) this else EMPTY

    companion object {
        @JvmField
        val EMPTY: ApiField<Nothing> = ApiField(false, null)
    }
}
