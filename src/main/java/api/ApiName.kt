package api

/**
 * The field's or enum constant's name in the API's JSON, where it differs from the Kotlin name.
 * Read by the entities' Jackson introspector and by the field selectors.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiName(val value: String)
