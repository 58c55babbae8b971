/*
 * Factory functions that pair a property reference to an ApiField with a selector object:
 * CompiledSelector.Simple for leaf fields, ComplexSelector.Object variants for nested values held
 * in lists, maps, nullable or plain fields, and ComplexSelector.Legacy. Nested variants also take
 * a Selectable that describes the inner type's fields. The generic bounds decide which binding
 * fits which shape: list and recursive forms need ApiField<List<VC?>>, and the map form needs
 * ApiField<Map<*, VC?>>.
 */
package pl.edu.velvaro.mobilny.entities

import kotlin.reflect.KProperty1

/**
 * Wraps a leaf field, and the result is typed only as CompiledSelector.Field.
 */
fun <T, V : ApiField<*>> simpleSelector(
    binding: KProperty1<T, V>,
): CompiledSelector.Field<T, V> =
    CompiledSelector.Simple(binding)

/** Use for self-recursive values. **/
fun <T, V : ApiField<List<T?>>, SVC : Selectable<T, *>> recursiveSelector(
    binding: KProperty1<T, V>,
    selectable: SVC,
): ComplexSelector.Object<T, T, V, SVC> =
    ComplexSelector.Object.Recursive(binding, binding, selectable)

// LIST

@JvmName("listObjectSelector")
fun <T, VC, V : ApiField<List<VC?>>, SVC : Selectable<VC, *>> objectList(
    binding: KProperty1<T, V>,
    selectable: SVC,
): ComplexSelector.Object<T, VC, V, SVC> =
    ComplexSelector.Object.ListOf(binding, selectable)

/**
 * This overload takes a separate innerBinding on the element type VC; the one-binding overload
 * above passes binding twice because its element type is T itself.
 */
fun <T, VC, V : ApiField<List<VC?>>, SVC : Selectable<VC, *>> recursiveSelector(
    binding: KProperty1<T, V>,
    innerBinding: KProperty1<VC, V>,
    selectable: SVC,
): ComplexSelector.Object<T, VC, V, SVC> =
    ComplexSelector.Object.Recursive(binding, innerBinding, selectable)

// MAP // JSONOBJECT

@JvmName("mapObjectSelector")
fun <T, VC, V : ApiField<Map<*, VC?>>, SVC : Selectable<VC, *>> objectMap(
    binding: KProperty1<T, V>,
    selectable: SVC,
): ComplexSelector.Object<T, VC, V, SVC> =
    ComplexSelector.Object.MapOf(binding, selectable)

// NULLABLE

@JvmName("nullableObjectSelector")
fun <T, VC, V : ApiField<VC>, SVC : Selectable<VC, *>> objectNullable(
    binding: KProperty1<T, V>,
    selectable: SVC,
): ComplexSelector.Object<T, VC, V, SVC> =
    ComplexSelector.Object.Nullable(binding, selectable)

// PLAIN OBJECT

fun <T, VC, V : ApiField<VC>, SVC : Selectable<VC, *>> objectSelector(
    binding: KProperty1<T, V>,
    selectable: SVC,
): ComplexSelector.Object<T, VC, V, SVC> =
    ComplexSelector.Object.Plain(binding, selectable)

/**
 * Accepts any ApiField and takes no Selectable, so no inner fields are chosen.
 */
fun <T, V : ApiField<*>> legacySelector(
    binding: KProperty1<T, V>,
): ComplexSelector.Legacy<T, V> =
    ComplexSelector.Legacy(binding)
