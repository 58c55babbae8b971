/*
 * Base for maps with composite keys; subclasses define the key lookup.
 */
package pl.edu.velvaro.mobilny.GroupsModule.models

/** Values keyed by a key and a number together (such as a course unit id and a group number). */
abstract class PairMap<K, V> {
    protected val map = HashMap<Pair<K, Long>, V>()

    abstract fun containsKey(key: Pair<K, Long>): Boolean
}
