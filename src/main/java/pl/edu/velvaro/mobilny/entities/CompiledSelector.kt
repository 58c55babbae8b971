/*
 * Builds the fields parameter for API requests and checks that responses carry what was asked for.
 * Selectors combine with plus into a flat Group, duplicates dropped, and joined with "|". Field
 * names come from apiNameOf, which reads annotations once per property and caches the result. A
 * Nested field adds an inner selection in brackets and passes the received value to its own check.
 */
package pl.edu.velvaro.mobilny.entities

import api.ApiName
import api.LegacyName
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.javaField

/**
 * A selection of an entity's fields: [toFieldsParam] gives the API's `fields` parameter
 * (`a|b[c|d]`), and [validate] checks that a received item holds every selected field.
 */
abstract class CompiledSelector<T> {
    /**
     * Groups return their members, single fields themselves, so plus always yields a flat list.
     */
    internal abstract fun parts(): List<CompiledSelector<T>>

    abstract fun toFieldsParam(): String

    /** Throws [NoValueException] when a selected field is missing from [item], nested ones included. */
    abstract fun validate(item: T)

    /**
     * a + b + a gives "a|b", since Group keeps only the first of parts with equal parameters.
     */
    operator fun plus(other: CompiledSelector<T>): CompiledSelector<T> = Group(parts() + other.parts())

    private class Group<T>(parts: List<CompiledSelector<T>>) : CompiledSelector<T>() {
        private val parts = parts.distinctBy { it.toFieldsParam() }
        override fun parts() = parts
        override fun toFieldsParam() = parts.joinToString("|") { it.toFieldsParam() }
        override fun validate(item: T) = parts.forEach { it.validate(item) }
    }

    /**
     * One field of T, by its JSON name. An [ApiField] is valid when the item holds it (null included);
     * a plain property can't tell a missing key from null, so only its nested selection is checked.
     */
    abstract class Field<T, V>(val binding: KProperty1<T, V>) : CompiledSelector<T>() {
        open val name: String get() = apiNameOf(binding)
        override fun parts(): List<CompiledSelector<T>> = listOf(this)
        override fun toFieldsParam() = name
        override fun validate(item: T) {
            valueOf(item)
        }

        /** The field's value in [item]; throws [NoValueException] when it was not received. */
        protected fun valueOf(item: T): Any? {
            // A property that isn't an ApiField is returned as it is and never throws.
            val field = binding.get(item) as? ApiField<*> ?: return binding.get(item)
            if (field.isEmpty) throw NoValueException(name)
            // The binding is passed as the property so that getValue's exception would carry its
            // name.
            return field.getValue(null, binding)
        }
    }

    class Simple<T, V>(binding: KProperty1<T, V>) : Field<T, V>(binding)

    /** A field with a selection of the fields inside it: `name[inner]`. */
    internal class Nested<T, V>(
        private val outer: Field<T, V>,
        private val inner: String,
        private val validateValue: (Any?) -> Unit,
    ) : Field<T, V>(outer.binding) {
        /**
         * Takes the outer field's name, so a custom name on the outer field also reaches the
         * bracketed form.
         */
        override val name get() = outer.name
        override fun toFieldsParam() = "$name[$inner]"
        /**
         * The received value goes to validateValue, which checks the inner selection.
         */
        override fun validate(item: T) = validateValue(valueOf(item))
    }

    companion object {
        /**
         * Keyed by property and legacy flag together, since one property can have two names;
         * concurrent map so lookups can come from several threads.
         */
        private val names = ConcurrentHashMap<Pair<KProperty1<*, *>, Boolean>, String>()

        /**
         * The JSON name of a property: its ApiName (or JsonProperty) annotation, on the property, its
         * field or its constructor parameter, else the Kotlin name. With [legacy], a LegacyName comes
         * first.
         */
        fun apiNameOf(binding: KProperty1<*, *>, legacy: Boolean = false): String =
            names.getOrPut(binding to legacy) {
                // The owner class comes from the backing field, so a property without one gets no
                // constructor-parameter annotations.
                val owner = binding.javaField?.declaringClass?.kotlin as KClass<*>?
                val annotations = binding.annotations + binding.javaField?.annotations.orEmpty() +
                    owner?.primaryConstructor?.parameters?.find { it.name == binding.name }?.annotations.orEmpty()
                // With LegacyName "old" and ApiName "new", legacy true gives "old" and false gives
                // "new"; with no annotation the Kotlin name is used.
                annotations.filterIsInstance<LegacyName>().firstOrNull()?.value?.takeIf { legacy }
                    ?: annotations.filterIsInstance<ApiName>().firstOrNull()?.value
                    ?: annotations.filterIsInstance<JsonProperty>().firstOrNull()?.value
                    ?: binding.name
            }
    }
}
