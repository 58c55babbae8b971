package pl.edu.velvaro.mobilny.entities.apisrv

import a1.l_2
import a1.m_2
import com.fasterxml.jackson.databind.deser.std.B_2
import l1.h_2
import java.io.IOException

class ApiVersionDeserializer @JvmOverloads constructor(vc: Class<ApiVersion>? = null) : B_2<ApiVersion>(vc) {
	@Throws(IOException::class, m_2::class)
	override fun deserialize(jp: l_2, ctxt: h_2): ApiVersion {
		val versionString = jp.y0()
		return ApiVersion(versionString)
	}
}
