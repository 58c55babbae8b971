/*
 * A base class for serializable maps of ListModel values that forwards MutableMap calls to
 * wrapped, which is a HashMap by default.
 */
package app.ui

import java.io.Serializable

abstract class DelegatingMap<K, V : ListModel>(
    val wrapped: MutableMap<K, V> = HashMap()
) : MutableMap<K, V> by wrapped, Serializable
