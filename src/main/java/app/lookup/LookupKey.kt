/*
 * Gives lookup keys value equality over token, name and kind, with hashCode built from the same
 * three fields so equal keys work in hash maps; a null name hashes as 0.
 */
package app.lookup

import tokens.Kind
import tokens.Token

class LookupKey(
	val token: Token,
	val name: String?,
	val kind: Kind,
) : KeyBase() {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is LookupKey) return false

		return token == other.token && name == other.name && kind == other.kind
	}

	override fun hashCode(): Int {
		var result = token.hashCode()
		result = 31 * result + (name?.hashCode() ?: 0)
		result = 31 * result + kind.hashCode()
		return result
	}

}
