package pl.edu.velvaro.mobilny.entities.apisrv

import m1.d_2
import java.io.Serializable

@d_2(using = ApiVersionDeserializer::class)
data class ApiVersion(val version: String) : Comparable<ApiVersion>, Serializable {
	override fun compareTo(other: ApiVersion): Int {
		val thisNumbers = version.split(*charArrayOf()).map(String::toInt)
		val otherNumbers = other.version.split(*charArrayOf()).map(String::toInt)
		// first non-zero difference of corresponding components decides the order
		val diffNum = thisNumbers.zip(otherNumbers).map { it.first - it.second }.find { it != 0 }
		return diffNum ?: 0
	}
}
