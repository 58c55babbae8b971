/*
 * Builds selectors for fields whose values are objects or collections. Each one becomes a
 * CompiledSelector.Nested that carries a field-list parameter and a validation callback. The
 * Object subclasses differ only in how items() pulls objects out of the field's value. compile
 * then runs the inner selector's validate on each of those objects. Legacy instead joins raw field
 * names and checks nothing.
 */
package pl.edu.velvaro.mobilny.entities

import kotlin.reflect.KProperty1

/** Selectors of fields that hold objects or lists of them, whose own fields can be selected. */
sealed class ComplexSelector<T, V>(binding: KProperty1<T, V>) : CompiledSelector.Field<T, V>(binding) {

    /** Selects the field under its legacy name; `legacy("a", "b")` selects `name[a|b]`. */
    class Legacy<T, V>(binding: KProperty1<T, V>) : ComplexSelector<T, V>(binding) {
        /**
         * The name is recomputed by apiNameOf with legacy = true on every access.
         */
        override val name get() = apiNameOf(binding, legacy = true)

        /**
         * Field names are joined with '|', so ("a", "b") gives "a|b". The callback is empty, so
         * nested values are never validated.
         */
        operator fun invoke(vararg fields: String): CompiledSelector<T> =
            CompiledSelector.Nested(this, fields.joinToString("|")) {}
    }

    /** A field holding objects of type VC, selected with VC's [selectable]. */
    sealed class Object<T, VC, V, SVC : Selectable<VC, *>>(
        binding: KProperty1<T, V>,
        val selectable: SVC,
    ) : ComplexSelector<T, V>(binding) {

        /** The objects inside the field's value that the inner selection applies to. */
        protected abstract fun items(value: Any?): List<VC>

        protected open fun validateItem(item: VC, inner: CompiledSelector<VC>) = inner.validate(item)

        /**
         * The callback receives the field's value and runs validateItem on every object that items
         * extracts from it.
         */
        fun compile(inner: CompiledSelector<VC>): CompiledSelector<T> =
            CompiledSelector.Nested(this, inner.toFieldsParam()) { value ->
                items(value).forEach { validateItem(it, inner) }
            }

        /**
         * The block runs with selectable as its receiver, so it can name VC's selectors directly.
         */
        operator fun invoke(fields: SVC.() -> CompiledSelector<VC>): CompiledSelector<T> = compile(selectable.fields())

        @Suppress("UNCHECKED_CAST")
        class ListOf<T, VC, V, SVC : Selectable<VC, *>>(binding: KProperty1<T, V>, selectable: SVC) :
            Object<T, VC, V, SVC>(binding, selectable) {
            // A null list gives no items, and null elements are dropped.
            override fun items(value: Any?) = (value as Iterable<VC?>?)?.filterNotNull().orEmpty()
        }

        @Suppress("UNCHECKED_CAST")
        class MapOf<T, VC, V, SVC : Selectable<VC, *>>(binding: KProperty1<T, V>, selectable: SVC) :
            Object<T, VC, V, SVC>(binding, selectable) {
            /**
             * Only the map values are checked and keys are ignored; a null map or null values
             * yield nothing.
             */
            override fun items(value: Any?) = (value as Map<*, VC?>?).orEmpty().values.filterNotNull()
        }

        @Suppress("UNCHECKED_CAST")
        class Nullable<T, VC, V, SVC : Selectable<VC, *>>(binding: KProperty1<T, V>, selectable: SVC) :
            Object<T, VC, V, SVC>(binding, selectable) {
            /**
             * A null value yields no items; anything else yields one.
             */
            override fun items(value: Any?) = listOfNotNull(value as VC?)
        }

        @Suppress("UNCHECKED_CAST")
        class Plain<T, VC, V, SVC : Selectable<VC, *>>(binding: KProperty1<T, V>, selectable: SVC) :
            Object<T, VC, V, SVC>(binding, selectable) {
            /**
             * Always yields exactly one item; unlike Nullable, the value is not filtered for null.
             */
            override fun items(value: Any?) = listOf(value as VC)
        }

        /** A list of VC whose items hold the same list again under [innerBinding]; validated at every depth. */
        @Suppress("UNCHECKED_CAST")
        class Recursive<T, VC, V, SVC : Selectable<VC, *>>(
            binding: KProperty1<T, V>,
            private val innerBinding: KProperty1<VC, V>,
            selectable: SVC,
        ) : Object<T, VC, V, SVC>(binding, selectable) {
            override fun items(value: Any?) = (value as Iterable<VC?>?)?.filterNotNull().orEmpty()

            override fun validateItem(item: VC, inner: CompiledSelector<VC>) {
                inner.validate(item)
                val nested = innerBinding.get(item)
                // An empty ApiField gives null, which ends the recursion; a non-empty one is
                // unwrapped with getValue, and any other value is used as is.
                val value = if (nested is ApiField<*>) nested.takeUnless { it.isEmpty }?.getValue(null, innerBinding) else nested
                // Each child is validated the same way, so for a → [b → [c]] inner checks a, b and
                // c.
                items(value).forEach { item -> validateItem(item, inner) }
            }
        }
    }
}
