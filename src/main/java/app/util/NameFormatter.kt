/*
 * Joins prefix and id with a hyphen; a null id yields "prefix-null".
 */
package app.util

/** Builds an identifier from a source prefix and the source's own id, e.g. "WP-501". */
object NameFormatter {
    fun format(prefix: String, id: Any?): String = "$prefix-$id"
}
