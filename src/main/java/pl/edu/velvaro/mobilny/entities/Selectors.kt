/*
 * Extension forms that wrap a property into a simple, legacy or object-list selector.
 */
package pl.edu.velvaro.mobilny.entities

import kotlin.reflect.KProperty1

// Extension forms of the selector builders in Core.kt

fun <T, V : ApiField<*>> KProperty1<T, V>.simpleSelector(): CompiledSelector.Field<T, V> = CompiledSelector.Simple(this)

fun <T, V : ApiField<*>> KProperty1<T, V>.legacySelector(): ComplexSelector.Legacy<T, V> = ComplexSelector.Legacy(this)

/**
 * Being infix, it reads as `prop listObjectSelector sel`; it only delegates to objectList.
 */
infix fun <T, VC, V : ApiField<List<VC?>>, SVC : Selectable<VC, *>> KProperty1<T, V>.listObjectSelector(
    selectable: SVC,
): ComplexSelector.Object<T, VC, V, SVC> = objectList(this, selectable)
