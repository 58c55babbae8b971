/*
 * Turns a JSON value into an ApiVersion for the @JsonDeserialize annotation on that class.
 */
package pl.edu.velvaro.mobilny.entities.apisrv

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import java.io.IOException

/**
 * JvmOverloads adds a no-argument constructor, which Jackson needs to create the deserializer
 * named in the annotation.
 */
class ApiVersionDeserializer @JvmOverloads constructor(vc: Class<ApiVersion>? = null) : StdDeserializer<ApiVersion>(vc) {
	@Throws(IOException::class, JsonProcessingException::class)
	override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): ApiVersion {
		val versionString = jp.valueAsString
		return ApiVersion(versionString)
	}
}
