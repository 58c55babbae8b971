/*
 * Gives an enum constant its wire name by reflection over the annotation on its field.
 */
package pl.edu.velvaro.mobilny.entities

import api.ApiName

/** An enum sent to the API under each constant's [ApiName] (its lower-case name where there is none). */
interface ApiEnum<E : Enum<E>> {
    val apiValue: String
        get() {
            val constant = this as Enum<*>
            // A constant with its own body is an anonymous subclass, so its declaring enum is the
            // superclass.
            val type = if (constant.javaClass.isEnum) constant.javaClass else constant.javaClass.superclass
            return type.getField(constant.name).getAnnotation(ApiName::class.java)?.value
                ?: constant.name.lowercase()
        }
}
