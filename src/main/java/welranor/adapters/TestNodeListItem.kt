/*
 * Sealed parent of every test-list entry, and Serializable, so entries can be serialized whole.
 */
package welranor.adapters

import app.genericlist.ListItem
import java.io.Serializable

sealed interface TestNodeListItem : ListItem, Serializable
