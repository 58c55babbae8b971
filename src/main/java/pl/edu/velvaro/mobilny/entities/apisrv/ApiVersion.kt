/*
 * Orders version strings numerically, component by component, and Jackson builds instances through
 * ApiVersionDeserializer.
 */
package pl.edu.velvaro.mobilny.entities.apisrv

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.io.Serializable

@JsonDeserialize(using = ApiVersionDeserializer::class)
data class ApiVersion(val version: String) : Comparable<ApiVersion>, Serializable {
	override fun compareTo(other: ApiVersion): Int {
		// Non-numeric parts count as 0, so "2.1-beta" gives [2, 1, 0].
		val thisNumbers = version.split('.', '-').map { it.toIntOrNull() ?: 0 }
		val otherNumbers = other.version.split('.', '-').map { it.toIntOrNull() ?: 0 }
		// first non-zero difference of corresponding components decides the order
		val diffNum = thisNumbers.zip(otherNumbers).map { it.first - it.second }.find { it != 0 }
		// zip drops extra components, so "1.2" and "1.2.5" compare as equal.
		return diffNum ?: 0
	}
}
