package api

/**
 * An older JSON name of the field: accepted when reading, like an alias, and used by legacy selectors.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class LegacyName(val value: String)
