/*
 * Copies any map into a LinkedHashMap, keeping its iteration order.
 */
package util

object LinkedMaps {
    /** A copy of [map] that keeps its order. */
    fun <K, V> toLinkedHashMap(map: Map<K, V>): LinkedHashMap<K, V> = LinkedHashMap(map)
}
