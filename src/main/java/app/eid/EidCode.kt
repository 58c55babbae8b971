/*
 * Serializable holder of an optional title, a display code and a mutable open flag.
 */
package app.eid

import java.io.Serializable

data class EidCode(
    val title: String? = null,
    val displayCode: String? = null,
    var stateOpen: Boolean = false
) : Serializable
